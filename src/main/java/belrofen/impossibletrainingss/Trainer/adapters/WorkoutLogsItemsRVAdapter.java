/*
 * Lists workout log items in a RecyclerView and gives each row three actions: tapping the name
 * opens the sub-part screen for that topic, tapping the video icon resolves a Vimeo link to a
 * playable stream and opens the player, and tapping the notes icon opens a dialog with that item's
 * notes. In the dialog, only the trainer who owns the item sees the send area; a posted note is
 * sent to the server, and on success a note built from session data plus the returned id and room
 * is appended to the item's list. One non-cancelable progress dialog, built in the constructor,
 * covers every note send, while each video tap creates its own. Session data identifies the
 * logged-in user for the ownership check, note attribution and the Authorization header.
 */
package belrofen.impossibletrainingss.Trainer.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Models.NotesModel;
import belrofen.impossibletrainingss.Models.WorkoutLogsItemsModel;
import belrofen.impossibletrainingss.Trainer.Activity.PlayVideoActivity;
import belrofen.impossibletrainingss.Trainer.Activity.SkillsAndMethodsSubPartActivity;
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Helper;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;
import belrofen.impossibletrainingss.Utils.SharedPreference;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

import vimeoextractor.OnVimeoExtractionListener;
import vimeoextractor.VimeoExtractor;
import vimeoextractor.VimeoVideo;

public class WorkoutLogsItemsRVAdapter extends RecyclerView.Adapter<WorkoutLogsItemsRVAdapter.MyviewHolder> {
    private Context context;
    private ArrayList<WorkoutLogsItemsModel> itemData;
    private String tbTitles, userId;
    /**
     * Index of the last note in the open dialog sent by the logged-in user, or -1 when that user
     * has none.
     */
    private int lastMsgPosOfCurrentlyLoggedInuser;
    /**
     * Index of the last note in the open dialog sent by anyone else, or -1 when there is none.
     */
    private int lastMsgPosOfOtherUser;
    private SessionManagement sessionManagement;
    /**
     * Shared across all note sends from this adapter, so it is built once here and only shown and
     * dismissed later.
     */
    private Progress progressDialog;

    WorkoutLogsItemsRVAdapter(Context context, ArrayList<WorkoutLogsItemsModel> itemData, String userId, String tbTitles) {
        this.context = context;
        this.itemData = itemData;
        this.userId = userId;
        this.tbTitles = tbTitles;

        sessionManagement = new SessionManagement(context);

        progressDialog = new Progress(context);
        // Objects.requireNonNull throws at construction if the dialog has no window, rather than
        // failing later on the first show.
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @NonNull
    @Override
    public MyviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.workout_logs_items_cv, parent, false);
        return new MyviewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyviewHolder holder, final int position) {


        holder.txtWorkoutLogItemText.setText(itemData.get(position).getName());

        holder.txtWorkoutLogItemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The breadcrumb extends the title passed into this adapter, so "Logs" and an item
                // named "Squat" give "Logs > Squat"; ids are sent as strings via "" concatenation.
                context.startActivity(new Intent(context, SkillsAndMethodsSubPartActivity.class)
                        .putExtra("userId", userId)
                        .putExtra("tbTitle", tbTitles + " > " + itemData.get(position).getName())
                        .putExtra("skillOrmethodId", "" + itemData.get(position).getTopicId())
                        .putExtra("methodologySkillId", "" + itemData.get(position).getMethodologyskill_id())
                        .putExtra("toolbarTitle", "" + itemData.get(position).getName()));
            }
        });

        // String.valueOf turns a null video into "null", so this one comparison rejects both a
        // null field and the literal text "null"; an empty string hides the icon too.
        if (!(String.valueOf(itemData.get(position).getVideo()).equals("null")) && !(String.valueOf(itemData.get(position).getVideo()).isEmpty())) {
            holder.imgWorkoutLogVideoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.imgWorkoutLogVideoIcon.setVisibility(View.GONE);
        }

        // The row position is handed over so the dialog works on the same item object that lives
        // in itemData.
        holder.imgWorkoutLogNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddNotesOnWorkoutLogsOfuser(position);
            }
        });

        holder.imgWorkoutLogVideoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection no extraction is attempted and only a toast is shown.
                if (Helper.isConnected(context)) {

                    String videoName = itemData.get(position).getName();
                    // The item's name is saved under VIDEO_NAME before the player is opened.
                    SharedPreference.getInstance(context).putString("VIDEO_NAME",videoName);

                    // A separate progress dialog per tap keeps this wait independent of the shared
                    // note-sending dialog.
                    final Progress progress = new Progress(context);
                    Objects.requireNonNull(progress.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    progress.setCancelable(false);
                    progress.setMessage("Please Wait...");
                    progress.show();

                    // The extractor works asynchronously; the dialog stays up until either
                    // callback dismisses it.
                    VimeoExtractor.getInstance().fetchVideoWithURL(itemData.get(position).getVideo(), null, new OnVimeoExtractionListener() {
                        @Override
                        public void onSuccess(VimeoVideo video) {
                            // Only the "360p" stream is taken. If that key is absent, streamUrl is
                            // null, which the log line writes as "null".
                            String streamUrl = video.getStreams().get("360p");
                            progress.dismiss();
                            Log.e("VIDEOSTREAM", "" + streamUrl);
                            Log.e("VIDEOSTREAM", video.getStreams().toString());
                            // The chosen stream URL, possibly null, is the only extra the player
                            // receives.
                            context.startActivity(new Intent(context, PlayVideoActivity.class)
                                    .putExtra("videoPath", streamUrl));
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // Any extraction failure closes the wait dialog and reports a generic
                            // parsing error.
                            progress.dismiss();
                            Toast.makeText(context, "Error in Parsing URL", Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemData.size();
    }

    class MyviewHolder extends RecyclerView.ViewHolder {
        private ImageView imgWorkoutLogVideoIcon;
        private ImageView imgWorkoutLogNotes;
        private TextView txtWorkoutLogItemText;

        MyviewHolder(@NonNull View itemView) {
            super(itemView);
            imgWorkoutLogVideoIcon = itemView.findViewById(R.id.imgWorkoutLogVideoIcon);
            imgWorkoutLogNotes = itemView.findViewById(R.id.imgWorkoutLogNotes);
            txtWorkoutLogItemText = itemView.findViewById(R.id.txtWorkoutLogItemText);
        }
    }

    /**
     * Builds and shows a modal notes dialog for the item at position; it can only be closed by its
     * close icon, since it is non-cancelable and has no title bar.
     */
    private void showAddNotesOnWorkoutLogsOfuser(final int position) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.myDialogAnimation;
        dialog.setContentView(R.layout.first_message_workout_logs);

        // Working on the shared model object means notes added here are also visible through
        // itemData.
        final WorkoutLogsItemsModel workoutLogsItemsModel = itemData.get(position);

        ImageView imgClose = dialog.findViewById(R.id.imgCloseWLD);
        TextView txtNotesSendTitle = dialog.findViewById(R.id.txtNotesSendTitle);
        final RecyclerView rvNotesWorkoutLogs = dialog.findViewById(R.id.rvNotesWorkoutLogs);
        RelativeLayout llSendWLM = dialog.findViewById(R.id.llSendWLM);

        rvNotesWorkoutLogs.setLayoutManager(new LinearLayoutManager(context));

        // getTrainer_id is compared as a string with the session user id, and only an exact match
        // shows the send controls.
        if (workoutLogsItemsModel.getTrainer_id().equals(sessionManagement.getUserid())) {
            llSendWLM.setVisibility(View.VISIBLE);
        } else {
            llSendWLM.setVisibility(View.GONE);
        }

        // Both markers are reset before scanning so values from a previously opened dialog do not
        // carry over.
        lastMsgPosOfOtherUser = -1;
        lastMsgPosOfCurrentlyLoggedInuser = -1;
        for (int i = 0; i < workoutLogsItemsModel.getNotes().size(); i++) {

            // Each note overwrites one marker, so after the loop each holds the last matching
            // index; senders [5, 9, 5] with user id 5 give own = 2 and other = 1.
            if (workoutLogsItemsModel.getNotes().get(i).getSender_id() == Long.parseLong(sessionManagement.getUserid())) {
                lastMsgPosOfCurrentlyLoggedInuser = i;
            } else {
                lastMsgPosOfOtherUser = i;
            }
        }

        final WorkoutLogsNotesRVAdapter workoutLogsNotesRVAdapter = new WorkoutLogsNotesRVAdapter(context, workoutLogsItemsModel.getNotes(), workoutLogsItemsModel.getName());
        rvNotesWorkoutLogs.setAdapter(workoutLogsNotesRVAdapter);

        // Posting the scroll defers it until the list has been laid out with its adapter, so the
        // last note is brought into view.
        rvNotesWorkoutLogs.post(new Runnable() {
            @Override
            public void run() {
                // an empty list has no last position to scroll to
                if (workoutLogsNotesRVAdapter.getItemCount() > 0) {
                    rvNotesWorkoutLogs.smoothScrollToPosition(workoutLogsNotesRVAdapter.getItemCount() - 1);
                }
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtNotesSendTitle.setText(workoutLogsItemsModel.getName());

        final EditText edtCmmntWLS = dialog.findViewById(R.id.edtCmmntWLS);
        final Button btnSendWL = dialog.findViewById(R.id.btnSendWL);

        btnSendWL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Whitespace-only input counts as empty and triggers the prompt instead of a
                // request.
                if (edtCmmntWLS.getText().toString().trim().length() > 0) {

                    // The soft keyboard is hidden before the request starts so the progress dialog
                    // is not covered.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    if (progressDialog != null) {

                        progressDialog.show();
                    }

                    SharedPreference sp = SharedPreference.getInstance(context);
                    Log.e("roomId", workoutLogsItemsModel.getRoomId() + "");
                    // The form body carries the trimmed note, the item's room id and the PLAYER_ID
                    // preference parsed as an int; the header joins the token type and access
                    // token with a space.
                    AndroidNetworking.post(Constants.SEND_NOTE_INDIVIDUALLY)
                            .addBodyParameter("note", edtCmmntWLS.getText().toString().trim())
                            .addBodyParameter("roomId", workoutLogsItemsModel.getRoomId() + "")
                            .addBodyParameter("user_id", Integer.parseInt(sp.getString("PLAYER_ID", "")) + "")
                            .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                            .setTag("AddNote")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.e("AddNoteRes", response);

                                    // The shared progress dialog is dismissed before parsing, so
                                    // it closes even if the JSON turns out to be malformed.
                                    progressDialog.dismiss();
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);

                                        // A false "error" flag marks success; a missing key throws
                                        // and lands in the catch below.
                                        boolean error = jsonObject.getBoolean("error");
                                        if (!error) {

                                            // On success without a "data" object nothing changes
                                            // and the input text is kept.
                                            if (jsonObject.has("data")) {
                                                JSONObject dataObj = jsonObject.getJSONObject("data");

                                                // The note is built locally from the session user's
                                                // name and id plus the text still in the field; only
                                                // id and room_id come from the response.
                                                NotesModel notesModel = new NotesModel();
                                                notesModel.setFirst_name(sessionManagement.getUserFirstName());
                                                notesModel.setLast_name(sessionManagement.getUserLastName());
                                                notesModel.setSender_id(Long.parseLong(sessionManagement.getUserid()));
                                                notesModel.setMessage(edtCmmntWLS.getText().toString().trim());
                                                notesModel.setId(dataObj.getLong("id"));
                                                notesModel.setRoom_id(dataObj.getString("room_id"));

                                                // The list is appended in place and set back on both
                                                // references, which point to the same model, so the
                                                // row data matches the dialog.
                                                ArrayList<NotesModel> notesArray = workoutLogsItemsModel.getNotes();
                                                notesArray.add(notesModel);
                                                workoutLogsItemsModel.setNotes(notesArray);
                                                itemData.get(position).setNotes(notesArray);
                                                notifyDataSetChanged();

                                                // Markers are recomputed from the beginning over the
                                                // grown list; the new note belongs to the logged-in
                                                // user, so own ends at the last index.
                                                for (int i = 0; i < workoutLogsItemsModel.getNotes().size(); i++) {
                                                    if (workoutLogsItemsModel.getNotes().get(i).getSender_id() == Long.parseLong(sessionManagement.getUserid())) {
                                                        lastMsgPosOfCurrentlyLoggedInuser = i;
                                                    } else {
                                                        lastMsgPosOfOtherUser = i;
                                                    }
                                                }
                                                // stackFromEnd anchors the list at its bottom, so
                                                // the newly added note is in view without a separate
                                                // scroll.
                                                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                                                layoutManager.setStackFromEnd(true);
                                                rvNotesWorkoutLogs.setLayoutManager(layoutManager);

                                                // A new notes adapter over the updated list replaces
                                                // the old one rather than notifying it.
                                                rvNotesWorkoutLogs.setAdapter(new WorkoutLogsNotesRVAdapter(context, workoutLogsItemsModel.getNotes(), workoutLogsItemsModel.getName()));

                                                // The field is cleared only after a successful add,
                                                // so a failed send leaves the text for another try.
                                                edtCmmntWLS.setText("");
                                            }


                                        } else {
                                            // The server's message is shown as is; "" + optString
                                            // shows an empty toast when no message is present.
                                            Toast.makeText(context, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        // Parse errors are only printed, so the user gets no
                                        // feedback for a malformed reply.
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // Network or HTTP failures log the error body and close the
                                    // progress dialog without touching the notes.
                                    Log.e("LoginRes", "" + anError.getErrorBody());

                                    progressDialog.dismiss();
                                }
                            });

                } else {
                    Toast.makeText(context, "Enter some text.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        dialog.show();
    }
}
