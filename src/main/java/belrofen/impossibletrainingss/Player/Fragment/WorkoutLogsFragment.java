/*
 * Shows the signed-in user's workout logs as a list of dated workouts. Each workout expands into a
 * nested list of items, and each item lets the user play its video, open its skill screen, or
 * read, send and edit notes on it. A GET request fills the static wokingLogModel on
 * PlayerHomeActivity, and the day and item adapters read that field on every bind instead of
 * holding copies. Tapping an item's note icon copies its notes into notesArrayList and stores its
 * room id in SharedPreference. The notes dialog, the send call and the edit popup then all work on
 * that shared list and those stored values, so the icon tap must come first. Requests carry an
 * Authorization header built from the session's token type and access token, and the shared
 * progressDialog is shown before a call and dismissed in its callbacks.
 */
package belrofen.impossibletrainingss.Player.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Models.EditNotesModel;
import belrofen.impossibletrainingss.Models.NotesModel;
import belrofen.impossibletrainingss.Models.WokingLogModel;
import belrofen.impossibletrainingss.Player.Activity.PlayerHomeActivity;
import belrofen.impossibletrainingss.Trainer.Activity.PlayVideoActivity;
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Helper;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;
import belrofen.impossibletrainingss.Utils.SharedPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import vimeoextractor.OnVimeoExtractionListener;
import vimeoextractor.VimeoExtractor;
import vimeoextractor.VimeoVideo;

public class WorkoutLogsFragment extends Fragment {

    /**
     * rvNotesWorkoutLogs is a field rather than a local of openDialog so that callNotesSendAPI can
     * put a fresh adapter on the open dialog's list once a note is saved.
     */
    private RecyclerView workingLogsRecycler, rvNotesWorkoutLogs;
    private Progress progressDialog;
    private SessionManagement sessionManagement;
    /**
     * Holds the notes of the item whose dialog is open. The dialog list, the send callback, the
     * notes adapter and the edit popup all read or change this one list. It is replaced by a new
     * empty list on every note-icon tap and on every successful or failed-parse logs response.
     */
    private ArrayList<NotesModel> notesArrayList;
    /**
     * Index in notesArrayList of the last note sent by the logged-in user, or -1 when none is from
     * them; set in openDialog and again after each sent note.
     */
    private int lastMsgPosOfCurrentlyLoggedInuser;
    private SwipeRefreshLayout swipeRefreshLayout;

    public WorkoutLogsFragment() {
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI must run before callWorkOutLogsApi: the request's callbacks call progressDialog
        // and swipeRefreshLayout, which initUI creates.
        View view = inflater.inflate(R.layout.workout_logs_fragment, container, false);
        sessionManagement = new SessionManagement(getActivity());
        initUI(view);
        callWorkOutLogsApi();
        return view;
    }

    private void setAdapter() {
        // When the response has no data, a toast is shown and the existing adapter, if any, is
        // taken away: it would read the data that is no longer there.
        if (PlayerHomeActivity.wokingLogModel.getData() == null) {
            Toast.makeText(getActivity(), "You don't have any workout logs.", Toast.LENGTH_SHORT).show();
            workingLogsRecycler.setAdapter(null);
        } else {
            workingLogsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            WorkingLogAdapter workingLogAdapter = new WorkingLogAdapter();
            workingLogsRecycler.setAdapter(workingLogAdapter);
        }
    }

    /**
     * One row per dated workout in the static model. getItemCount calls getData().size() with no
     * null check, so this adapter is only attached after setAdapter has seen non-null data.
     */
    class WorkingLogAdapter extends RecyclerView.Adapter<WorkingLogAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = getLayoutInflater().inflate(R.layout.training_item_adapter, viewGroup, false);
            return new ViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull final ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {

            // The row title is the literal "WORKOUT " followed by the day's date as reformatted by
            // Helper.
            String dateString = Helper.parseDateToddMMyyyyNew(PlayerHomeActivity.wokingLogModel.getData().get(position).getDate());
            viewHolder.tvClients.setText("WORKOUT " + dateString);
            viewHolder.icon_1.setBackgroundResource(R.drawable.workout_log_screen);
            // A recycled row may come from an open day: each day shows closed until tapped.
            viewHolder.more.setRotation(0f);
            viewHolder.workingLogsItemRecycler.setVisibility(View.GONE);

            // Tapping the header toggles the nested item list: open rotates the arrow to 90
            // degrees and shows the list, closed puts both back to 0 and GONE.
            viewHolder.layout_training.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.workingLogsItemRecycler.getVisibility() == View.VISIBLE) {
                        viewHolder.more.setRotation(0f);
                        viewHolder.workingLogsItemRecycler.setVisibility(View.GONE);
                    } else {
                        viewHolder.more.setRotation(90f);
                        viewHolder.workingLogsItemRecycler.setVisibility(View.VISIBLE);
                        // A new WorkingItemAdapter is built on every expand, so the items always
                        // reflect the model in place at that moment. When the day has no items,
                        // the list is still made visible but gets no adapter and a toast is shown.
                        if (PlayerHomeActivity.wokingLogModel.getData().get(position).getItemId().size() > 0) {
                            viewHolder.workingLogsItemRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                            // position is the day's index in getData(); the nested adapter keeps
                            // it to reach that day's items.
                            WorkingItemAdapter workingItemAdapter = new WorkingItemAdapter(position);
                            viewHolder.workingLogsItemRecycler.setAdapter(workingItemAdapter);
                        } else {
                            Toast.makeText(getActivity(), "There are no item.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return PlayerHomeActivity.wokingLogModel.getData().size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private RecyclerView workingLogsItemRecycler;
            private TextView tvClients;
            private ImageView more, icon_1;
            private RelativeLayout layout_training;

            ViewHolder(View view) {
                super(view);
                workingLogsItemRecycler = view.findViewById(R.id.workingLogsItemRecycler);
                more = view.findViewById(R.id.more);
                icon_1 = view.findViewById(R.id.icon_1);
                layout_training = view.findViewById(R.id.layout_training);
                tvClients = view.findViewById(R.id.tvClients);
            }
        }
    }

    //    Working Log Item Adapter
    class WorkingItemAdapter extends RecyclerView.Adapter<WorkingItemAdapter.ViewHolder> {

        /**
         * Index of the day in PlayerHomeActivity.wokingLogModel.getData(); every bind and count in
         * this adapter goes through it.
         */
        private int pos;

        WorkingItemAdapter(int pos) {
            this.pos = pos;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = getLayoutInflater().inflate(R.layout.working_item_adapter, viewGroup, false);
            return new ViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            // Each row shows one item of the chosen day; position indexes that day's getItemId()
            // list.
            viewHolder.tvClientss.setText(PlayerHomeActivity.wokingLogModel.getData().get(pos).getItemId().get(position).getName());
            viewHolder.tvClientss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The skill id, name and methodology id are written to SharedPreference first,
                    // and only then does the activity swap in the skills item fragment.
                    SharedPreference sharedPreference = SharedPreference.getInstance(getActivity());
                    sharedPreference.putInteger("SKILLS_ID", PlayerHomeActivity.wokingLogModel.getData().get(pos).getItemId().get(position).getTopicId());
                    sharedPreference.putString("SKILLS_NAME", PlayerHomeActivity.wokingLogModel.getData().get(pos).getItemId().get(position).getName());
                    sharedPreference.putInteger("METHODOLICAL_ID", PlayerHomeActivity.wokingLogModel.getData().get(pos).getItemId().get(position).getMethodologyskill_id());
                    ((PlayerHomeActivity) Objects.requireNonNull(getActivity())).replaceSkillsItemFragment();
                }
            });

            // INVISIBLE rather than GONE hides the play icon for items with no video while keeping
            // its space, so rows stay aligned.
            if (PlayerHomeActivity.wokingLogModel.getData().get(pos).getItemId().get(position).getVideo() == null) {
                viewHolder.videoPlay.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.videoPlay.setVisibility(View.VISIBLE);
            }
            viewHolder.videoPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The connection is checked here and again inside performClick; the video name
                    // is stored only when the first check passes.
                    if (Helper.isConnected(Objects.requireNonNull(getActivity()))) {
                        SharedPreference sharedPreference = SharedPreference.getInstance(getActivity());
                        sharedPreference.putString("VIDEO_NAME", PlayerHomeActivity.wokingLogModel.getData().get(pos).getItemId().get(position).getName());
                        performClick(PlayerHomeActivity.wokingLogModel.getData().get(pos).getItemId().get(position).getVideo());
                    } else {
                        Toast.makeText(getActivity(), "Network error", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            viewHolder.icon_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters here. The list is replaced with an empty one, the room id is
                    // stored, and the notes are copied in. Only then is the dialog opened, because
                    // openDialog reads notesArrayList as soon as it builds its adapter.
                    notesArrayList = new ArrayList<>();
                    // The room id is stored as a string under "room_ids". editNotePopup later
                    // reads it back as the room_id of the edit request.
                    SharedPreference.getInstance(getActivity()).putString("room_ids", "" + PlayerHomeActivity.wokingLogModel.getData().get(pos).getItemId().get(position).getRoomId());
                    setNewArrayList(PlayerHomeActivity.wokingLogModel.getData().get(pos).getItemId().get(position).getNotes());
                    openDialog(PlayerHomeActivity.wokingLogModel.getData().get(pos).getItemId().get(position), position, PlayerHomeActivity.wokingLogModel.getData().get(pos).getItemId().get(position).getName());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the day's item list on each call, so it follows the model if that field is
            // reassigned while the list is open.
            return PlayerHomeActivity.wokingLogModel.getData().get(pos).getItemId().size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvClientss;
            private ImageView videoPlay, icon_1;

            ViewHolder(View view) {
                super(view);
                tvClientss = view.findViewById(R.id.tvClientss);
                videoPlay = view.findViewById(R.id.videoPlay);
                icon_1 = view.findViewById(R.id.icon_1);
            }
        }
    }

    /**
     * Runs once from onCreateView and again on every swipe-to-refresh. Without a connection only a
     * toast is shown, and the progress dialog is not opened.
     */
    private void callWorkOutLogsApi() {
        if (Helper.isConnected(Objects.requireNonNull(getActivity()))) {
            progressDialog.show();
            // The Authorization value is the session's token type and access token joined by one
            // space.
            AndroidNetworking.get(Constants.GET_WORKOUT_LOG)
                    .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // The user left before the reply: there is no screen to show it on.
                            if (!isAdded()) return;
                            swipeRefreshLayout.setRefreshing(false);
                            progressDialog.dismiss();
                            notesArrayList = new ArrayList<>();
                            // A parsed response without error replaces the static model held on
                            // PlayerHomeActivity. Every adapter in this fragment reads that field
                            // on each bind instead of keeping its own copy, so what they show
                            // changes as soon as it is reassigned.
                            WokingLogModel model = new Gson().fromJson(new JsonParser().parse(response), WokingLogModel.class);
                            if (model.isError()) {
                                // A server message of exactly "expired" also logs the user out
                                // before the message is shown as a toast.
                                if (model.getMessage().equals("expired")) {
                                    Helper.logoutAdapterAPI(getActivity());
                                }
                                Toast.makeText(getActivity(), model.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                PlayerHomeActivity.wokingLogModel = model;
                                setAdapter();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (!isAdded()) return;
                            progressDialog.dismiss();
                            swipeRefreshLayout.setRefreshing(false);
                            // Error bodies are parsed into the same model type, so its message can
                            // be shown; the static model keeps the list shown. A missing body (no
                            // connection) or one that is not JSON (an error page) has no message.
                            try {
                                Toast.makeText(getActivity(), new Gson().fromJson(new JsonParser().parse(anError.getErrorBody()), WokingLogModel.class).getMessage(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), "Network error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns each NotesBean into a NotesModel with the same names, id, sender and message, and
     * appends it to notesArrayList. The caller must already have set that list; appending to an
     * old one would mix notes from two items. Changes made later to notesArrayList do not reach
     * the model's notes.
     */
    private void setNewArrayList(List<WokingLogModel.DataBean.ItemIdBean.NotesBean> notes) {
        for (int i = 0; i < notes.size(); i++) {
            NotesModel notesModel = new NotesModel();
            notesModel.setFirst_name(notes.get(i).getFirst_name());
            notesModel.setLast_name(notes.get(i).getLast_name());
            notesModel.setId(notes.get(i).getId());
            notesModel.setSender_id(notes.get(i).getSender_id());
            notesModel.setMessage(notes.get(i).getMessage());
            notesArrayList.add(notesModel);
        }
    }

    private void initUI(View view) {
        // The progress dialog can't be cancelled by back or by touching outside, so it stays until
        // a callback dismisses it.
        progressDialog = new Progress(getActivity());
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        workingLogsRecycler = view.findViewById(R.id.workingLogsRecycler);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // A pull on the list reloads the logs; both request callbacks stop the refresh spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callWorkOutLogsApi();
            }
        });
    }

    /**
     * Turns a video page URL into a playable stream with VimeoExtractor and opens
     * PlayVideoActivity with it. A separate, non-cancelable progress dialog covers the extraction
     * and is dismissed in both callbacks.
     */
    private void performClick(String videoUrl) {
        if (Helper.isConnected(getActivity())) {
            final Progress progress = new Progress(getActivity());
            Objects.requireNonNull(progress.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progress.setCancelable(false);
            progress.setMessage("Please Wait...");
            progress.show();

            VimeoExtractor.getInstance().fetchVideoWithURL(videoUrl, null, new OnVimeoExtractionListener() {
                @Override
                public void onSuccess(VimeoVideo video) {
                    // Only the stream under the "360p" key of the returned map is used; it goes to
                    // the player as the "videoPath" extra.
                    String streamUrl = video.getStreams().get("360p");
                    progress.dismiss();
                    startActivity(new Intent(getActivity(), PlayVideoActivity.class)
                            .putExtra("videoPath", streamUrl));
                }

                @Override
                public void onFailure(Throwable throwable) {
                    progress.dismiss();
                    Toast.makeText(getActivity(), "Error in Parsing URL", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void openDialog(final WokingLogModel.DataBean.ItemIdBean ItemModal, int position, String txtSkillsName) {

        // The dialog is not cancelable, so back and outside touches do nothing; only the close
        // icon dismisses it.
        final Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.myDialogAnimation;
        dialog.setContentView(R.layout.first_message_workout_logs);

        ImageView closeButton = dialog.findViewById(R.id.imgCloseWLD);
        TextView title = dialog.findViewById(R.id.txtNotesSendTitle);
        rvNotesWorkoutLogs = dialog.findViewById(R.id.rvNotesWorkoutLogs);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // stackFromEnd makes the list start at its bottom, so the newest notes are in view when it
        // opens.
        layoutManager.setStackFromEnd(true);
        rvNotesWorkoutLogs.setLayoutManager(layoutManager);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final EditText edtCmmntWLS = dialog.findViewById(R.id.edtCmmntWLS);
        Button btnSendWL = dialog.findViewById(R.id.btnSendWL);

        title.setText(txtSkillsName);
        WorkoutLogsNotesRVAdapter workoutLogsNotesRVAdapter = new WorkoutLogsNotesRVAdapter();
        rvNotesWorkoutLogs.setAdapter(workoutLogsNotesRVAdapter);

        // The trainer id is stored under "TRAINER_ID"; editNotePopup reads it back and parses it
        // to an int for the request body.
        SharedPreference.getInstance(getActivity()).putString("TRAINER_ID", ItemModal.getTrainer_id());

        // Scans every note and keeps the last index whose sender equals the session's user id. For
        // example, senders 5, 9, 5, 9 with user 5 give 2, and an empty list leaves -1.
        lastMsgPosOfCurrentlyLoggedInuser = -1;
        for (int i = 0; i < notesArrayList.size(); i++) {
            if (notesArrayList.get(i).getSender_id() == Long.parseLong(sessionManagement.getUserid())) {
                lastMsgPosOfCurrentlyLoggedInuser = i;
            }
        }

        btnSendWL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the trimmed text is sent, and text that is blank after trimming is refused
                // with a toast.
                if (!edtCmmntWLS.getText().toString().trim().isEmpty()) {
                    // Hides the soft keyboard on the dialog window before the request starts.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    callNotesSendAPI(ItemModal, edtCmmntWLS.getText().toString().trim(), edtCmmntWLS);
                } else {
                    Toast.makeText(getActivity(), "Enter some text.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Posts a new note as form fields: note text, room id, and the item's trainer id as user_id.
     * On success it adds the note locally, so the dialog shows it without reloading the logs.
     */
    private void callNotesSendAPI(WokingLogModel.DataBean.ItemIdBean modal, final String message, final EditText edtCmmntWLS) {
        if (progressDialog != null) {
            progressDialog.show();
        }
        Log.e("roomId", "" + modal.getRoomId());
        AndroidNetworking.post(Constants.SEND_NOTE_INDIVIDUALLY)
                .addBodyParameter("note", message)
                .addBodyParameter("roomId", modal.getRoomId() + "")
                .addBodyParameter("user_id", modal.getTrainer_id() + "")
                .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        EditNotesModel editNotesModel = new Gson().fromJson(new JsonParser().parse(response), EditNotesModel.class);
                        // A saved note is cleared from the input, and a NotesModel is built from
                        // the session user's name and id, the sent text and the id the server
                        // returned. That model is then appended to the end of notesArrayList.
                        if (!editNotesModel.isError()) {
                            edtCmmntWLS.setText("");
                            NotesModel notesModel = new NotesModel();
                            notesModel.setFirst_name(sessionManagement.getUserFirstName());
                            notesModel.setLast_name(sessionManagement.getUserLastName());
                            notesModel.setSender_id(Long.parseLong(sessionManagement.getUserid()));
                            notesModel.setMessage(message);
                            notesModel.setId(editNotesModel.getData().getId());
                            notesArrayList.add(notesModel);

                            // Repeats the scan from openDialog. After an own note is appended, the
                            // result is always the new last index.
                            for (int i = 0; i < notesArrayList.size(); i++) {
                                if (notesArrayList.get(i).getSender_id() == Long.parseLong(sessionManagement.getUserid())) {
                                    lastMsgPosOfCurrentlyLoggedInuser = i;
                                }
                            }
                            // A new adapter rebinds every row. This matters because only the last
                            // row can show an edit button, so the button has to move from the
                            // previous last row to the note just added.
                            WorkoutLogsNotesRVAdapter workoutLogsNotesRVAdapter = new WorkoutLogsNotesRVAdapter();
                            rvNotesWorkoutLogs.setAdapter(workoutLogsNotesRVAdapter);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Unlike the logs request, this callback does not check isAdded before
                        // using the activity.
                        progressDialog.dismiss();
                        // A missing body (no connection) or one that is not JSON (an error page)
                        // has no message of its own.
                        try {
                            EditNotesModel editNotesModel = new Gson().fromJson(new JsonParser().parse(anError.getErrorBody()), EditNotesModel.class);
                            Toast.makeText(getActivity(), editNotesModel.getMessage(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Network error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Lists notesArrayList as a chat. The user's own notes go on the right and others' notes on
     * the left, and each row holds both layouts and hides one.
     */
    class WorkoutLogsNotesRVAdapter extends RecyclerView.Adapter<WorkoutLogsNotesRVAdapter.MyViewHolder> {

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.workout_log_notes_cv, parent, false);
            return new WorkoutLogsNotesRVAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int pos) {
            // The edit button shows only on the final note, and only when the logged-in user sent
            // it. For example, with three notes the button can appear on index 2 alone.
            if (pos == notesArrayList.size() - 1) {
                if (notesArrayList.get(pos).getSender_id() == Long.parseLong(sessionManagement.getUserid())) {
                    holder.btnWLNEditTrainer.setVisibility(View.VISIBLE);
                } else {
                    holder.btnWLNEditTrainer.setVisibility(View.GONE);
                }
            } else {
                holder.btnWLNEditTrainer.setVisibility(View.GONE);
            }

            // Sender ids are compared with the session user id parsed as a long, the same test
            // used for the edit button.
            if (notesArrayList.get(pos).getSender_id() == Long.parseLong(sessionManagement.getUserid())) {
                holder.llNotesLeft.setVisibility(View.GONE);
                holder.llNotesRight.setVisibility(View.VISIBLE);

                String fullName = "";
                // String.valueOf turns a null name into "null", so null names and the literal text
                // "null" are both treated as missing. First "Ann" and last null gives "Ann"; first
                // null and last "Lee" gives " Lee" with a leading space.
                if (String.valueOf(notesArrayList.get(pos).getFirst_name()).equals("null")) {
                    fullName = "";
                } else {
                    fullName = notesArrayList.get(pos).getFirst_name();
                }
                if (!String.valueOf(notesArrayList.get(pos).getLast_name()).equals("null")) {
                    fullName += " " + notesArrayList.get(pos).getLast_name();
                }

                holder.txtWLNUserNameTrainer.setText(fullName);

                holder.txtWLNContentTrainer.setText(notesArrayList.get(pos).getMessage());

                holder.btnWLNEditTrainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // pos is the index captured at bind time. The content TextView is passed
                        // so that a successful edit can change the visible text at once.
                        editNotePopup(pos, holder.txtWLNContentTrainer);
                    }
                });

            } else {
                holder.llNotesRight.setVisibility(View.GONE);
                holder.llNotesLeft.setVisibility(View.VISIBLE);
                String fullName = "";
                if (String.valueOf(notesArrayList.get(pos).getFirst_name()).equals("null")) {
                    fullName = "";
                } else {
                    fullName = notesArrayList.get(pos).getFirst_name();
                }
                if (!String.valueOf(notesArrayList.get(pos).getLast_name()).equals("null")) {
                    fullName += " " + notesArrayList.get(pos).getLast_name();
                }

                holder.txtWLNUserNamePlayer.setText(fullName);
                holder.txtWLNContentPlayer.setText(notesArrayList.get(pos).getMessage());
            }
        }

        @Override
        public int getItemCount() {
            return notesArrayList.size();
        }

        /**
         * Opens a popup to edit the note at position. On a confirmed save it sends a PUT and
         * updates that note in the list and on screen.
         */
        void editNotePopup(final int position, final TextView txtWLNContentTrainer) {

            final Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Unlike the notes dialog, this popup can be dismissed with back or an outside touch.
            dialog.setCancelable(true);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().getAttributes().windowAnimations = R.style.myDialogAnimation;
            dialog.setContentView(R.layout.edit_message_dialog);

            ImageView closeButton = dialog.findViewById(R.id.imgCloseEditNotePOP);
            final EditText edtEditNoteMsg = dialog.findViewById(R.id.edtEditNoteMsg);
            TextView txtSaveNote = dialog.findViewById(R.id.txtSaveNote);

            // The popup starts with the note's current text and puts the cursor at its end.
            edtEditNoteMsg.setText(notesArrayList.get(position).getMessage());
            edtEditNoteMsg.setSelection(edtEditNoteMsg.getText().length());

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            txtSaveNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Text that is blank after trimming is refused with a toast and no request is
                    // sent.
                    if (edtEditNoteMsg.getText().toString().trim().length() > 0) {
                        if (progressDialog != null) {
                            progressDialog.show();
                        }

                        final SharedPreference mSharedPreference = SharedPreference.getInstance(getActivity());
                        final String token = sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken();

                        // The JSON body carries the trimmed message, the room id stored on the
                        // note-icon tap, and the trainer id stored by openDialog, parsed to an
                        // int.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("message", edtEditNoteMsg.getText().toString().trim());
                            jsonObject.put("room_id", mSharedPreference.getString("room_ids", ""));
                            jsonObject.put("user_id", Integer.parseInt(mSharedPreference.getString("TRAINER_ID", "")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The note's own id is appended to the edit URL as a path segment.
                        AndroidNetworking
                                .put(Constants.EDIT_NOTE + "/" + notesArrayList.get(position).getId())
                                .addJSONObjectBody(jsonObject)
                                .addHeaders("Authorization", token)
                                .addHeaders("Content-Type", "application/json")
                                .setTag("EditNote")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        progressDialog.dismiss();
                                        try {
                                            JSONObject mainObject = new JSONObject(response);
                                            // The change is applied locally only when "error" is
                                            // false and "data" equals 1. Then the row text and the
                                            // list entry are updated, the adapter is refreshed and
                                            // the popup closes. Any other "data" value leaves the
                                            // popup open with no message.
                                            if (!mainObject.getBoolean("error")) {
                                                if (mainObject.getInt("data") == 1) {
                                                    txtWLNContentTrainer.setText(edtEditNoteMsg.getText().toString());
                                                    notesArrayList.get(position).setMessage(edtEditNoteMsg.getText().toString());
                                                    notifyDataSetChanged();
                                                    dialog.dismiss();
                                                }
                                            } else {
                                                // optString returns an empty string when "message"
                                                // is absent, so the toast may be blank.
                                                Toast.makeText(getActivity(), "" + mainObject.optString("message"), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // A failed request only logs the error body and dismisses
                                        // the progress dialog. The popup stays open with the typed
                                        // text, so the user can save again.
                                        Log.e("EditNoteRes", "" + anError.getErrorBody());
                                        progressDialog.dismiss();
                                    }
                                });
                    } else {
                        Toast.makeText(getActivity(), "Please enter comment", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            dialog.show();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            /**
             * Both layouts are looked up once per row; onBindViewHolder picks which one to show
             * for each note by its sender.
             */
            private LinearLayout llNotesRight, llNotesLeft;
            private TextView txtWLNUserNameTrainer, txtWLNContentTrainer, btnWLNEditTrainer, txtWLNUserNamePlayer, txtWLNContentPlayer;

            MyViewHolder(@NonNull View itemView) {
                super(itemView);
                llNotesRight = itemView.findViewById(R.id.llNotesRight);
                llNotesLeft = itemView.findViewById(R.id.llNotesLeft);

                txtWLNUserNameTrainer = itemView.findViewById(R.id.txtWLNUserNameTrainer);
                txtWLNContentTrainer = itemView.findViewById(R.id.txtWLNContentTrainer);
                btnWLNEditTrainer = itemView.findViewById(R.id.btnWLNEditTrainer);

                txtWLNUserNamePlayer = itemView.findViewById(R.id.txtWLNUserNamePlayer);
                txtWLNContentPlayer = itemView.findViewById(R.id.txtWLNContentPlayer);

            }
        }
    }
}
