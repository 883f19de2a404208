/*
 * Shows skill and method sub-items as cards, each with a title, an optional video icon and a
 * trainer check mark. Tapping the video icon turns the item's Vimeo URL into its 360p stream and
 * opens PlayVideoActivity. Tapping the check mark does one of two things. If the "FROM" preference
 * is "TRAINING_OVERVIEW" and the user is a personal trainer, it fetches the item's players and
 * opens a multi-select note dialog. Otherwise it opens a note dialog for the single player stored
 * as "PLAYER_ID". Both dialogs post an optional note plus a "clients" id array to the same
 * endpoint, while player choices live both on each PlayerListModal entry's selected flag and in
 * the static TranningFragmentOfTrainer.selectUserModels list that CategoryAdapter reads and edits.
 */
package belrofen.impossibletrainingss.Trainer.adapters;

import android.annotation.SuppressLint;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.belrofen.impossibletrainingss.R;
import com.squareup.picasso.Picasso;

import belrofen.impossibletrainingss.Models.NotesModel;
import belrofen.impossibletrainingss.Models.PlayerListModal;
import belrofen.impossibletrainingss.Models.SelectUserModel;
import belrofen.impossibletrainingss.Models.SkillsAndMethodsSubItemsModel;
import belrofen.impossibletrainingss.Trainer.Activity.PlayVideoActivity;
import belrofen.impossibletrainingss.Trainer.fragments.TranningFragmentOfTrainer;
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Helper;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;
import belrofen.impossibletrainingss.Utils.SharedPreference;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vimeoextractor.OnVimeoExtractionListener;
import vimeoextractor.VimeoExtractor;
import vimeoextractor.VimeoVideo;

public class SkillsMethodsSubItemRVAdapter extends RecyclerView.Adapter<SkillsMethodsSubItemRVAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<SkillsAndMethodsSubItemsModel> dataItemsList;
    /**
     * Indexes of the last note sent by the logged-in user and by anyone else, set by the notes
     * dialog; each is -1 when no such note exists.
     */
    private int lastMsgPosOfOtherUser, lastMsgPosOfCurrentlyLoggedInuser;
    /**
     * Latest players response; CategoryAdapter reads this field directly, and callPlayersAPI
     * passes the same object to openDialog, so both see the same selected flags.
     */
    private PlayerListModal playerListModal;
    /**
     * Shared non-cancelable spinner shown while a note is being posted; it is created once in the
     * constructor and reused by every dialog.
     */
    private Progress progressDialog;
    /**
     * Assigned in onBindViewHolder, so the click handlers and CategoryAdapter rely on at least one
     * row having been bound first.
     */
    private SharedPreference sharedPreference;
    private SessionManagement sessionManagement;


    /**
     * Builds the session and the spinner up front; the spinner gets a transparent window and
     * cannot be cancelled by back press or an outside touch, so the user cannot leave it while a
     * request runs.
     */
    SkillsMethodsSubItemRVAdapter(Context context, ArrayList<SkillsAndMethodsSubItemsModel> dataItemsList) {
        this.context = context;
        this.dataItemsList = dataItemsList;
        sessionManagement = new SessionManagement(context);

        progressDialog = new Progress(context);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);


    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Inflated against the parent for correct layout params, but not attached, because
        // RecyclerView attaches the view itself.
        final View cardView = LayoutInflater.from(context).inflate(R.layout.skills_methods_sub_item_cv, parent, false);
        return new MyViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int pos) {
        sharedPreference = SharedPreference.getInstance(context);
        holder.txtSMSItemTitle.setText(dataItemsList.get(pos).getName());
        // The instruction icon is always hidden here, so its notes-dialog listener below cannot be
        // reached by a tap while it stays hidden.
        holder.imgSMSInstuction.setVisibility(View.GONE);
        // String.valueOf turns a null video into "null", so this one test treats both null and an
        // empty string as no video; any other value shows the icon.
        if (!String.valueOf(dataItemsList.get(pos).getVideo()).equals("null") && !String.valueOf(dataItemsList.get(pos).getVideo()).isEmpty()) {
            holder.imgSMSItemVideoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.imgSMSItemVideoIcon.setVisibility(View.GONE);
        }
        holder.imgSMSInstuction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddNotesOnWorkoutLogsOfuser(pos);
            }
        });

        // A tcheck of "1" shows imgSMSisUnChekedBytrainer and hides imgSMSisChekedBytrainer; any
        // other non-null value does the reverse.
        if (dataItemsList.get(pos).getTcheck() != null) {
            if (dataItemsList.get(pos).getTcheck().equals("1")) {
                holder.imgSMSisUnChekedBytrainer.setVisibility(View.VISIBLE);
                holder.imgSMSisChekedBytrainer.setVisibility(View.GONE);
            } else {
                holder.imgSMSisUnChekedBytrainer.setVisibility(View.GONE);
                holder.imgSMSisChekedBytrainer.setVisibility(View.VISIBLE);
            }
        } else {
            // With a null tcheck only the tick_unsel drawable is loaded into the checked image at
            // 70x70; neither image's visibility is set here, so both keep their layout or
            // previously bound state.
            Picasso.get()
                    .load(R.drawable.tick_unsel)
                    .resize(70, 70)
                    .into(holder.imgSMSisChekedBytrainer);}

        // Routing when online: with FROM equal to "TRAINING_OVERVIEW", a personal trainer ("1")
        // gets the player list and other users get an upgrade toast; with any other FROM, the
        // single-player dialog opens.
        holder.imgSMSisChekedBytrainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Helper.isConnected(context)){
                    if (sharedPreference.getString("FROM","").equals("TRAINING_OVERVIEW")) {
                        if (sessionManagement.getUserIsPersonalTrainer().equals("1")) {
                            callPlayersAPI(pos, holder);
                        } else {
                            Toast.makeText(context, "Please Upgrade to personal training account", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        openDialogForSingle(pos, holder);
                    }

                }
                else {
                    Toast.makeText(context, "Network error", Toast.LENGTH_SHORT).show();
                }

            }


        });
        dataItemsList.get(pos).getRoomId();
        holder.imgSMSItemVideoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Helper.isConnected(context)){


                // The item name is stored under "VIDEO_NAME" before extraction starts, so it is
                // already saved by the time the player screen opens.
                sharedPreference.putString("VIDEO_NAME", dataItemsList.get(pos).getName());
                // A separate local spinner is used for each video tap, so it does not interfere
                // with the shared progressDialog used for notes.
                final Progress progress = new Progress(context);
                Objects.requireNonNull(progress.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progress.setCancelable(false);
                progress.setMessage("Please Wait...");
                progress.show();
                // The second argument (null) is passed as is; the listener dismisses the spinner
                // on both success and failure, so the spinner cannot stay on screen after the
                // callback.
                VimeoExtractor.getInstance().fetchVideoWithURL(dataItemsList.get(pos).getVideo(), null, new OnVimeoExtractionListener() {
                    @Override
                    public void onSuccess(VimeoVideo video) {
                        // Only the "360p" entry of the streams map is passed to the player, while
                        // the whole map is logged for inspection.
                        String streamUrl = video.getStreams().get("360p");

                        progress.dismiss();
                        Log.e("VIDEOSTREAM", "" + streamUrl);
                        Log.e("VIDEOSTREAM", video.getStreams().toString());
                        context.startActivity(new Intent(context, PlayVideoActivity.class)
                                .putExtra("videoPath", streamUrl));
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        progress.dismiss();
                        Toast.makeText(context, "Error in Parsing URL", Toast.LENGTH_SHORT).show();
                    }
                });
                }
                else{
                    Toast.makeText(context, "Network error", Toast.LENGTH_SHORT).show();
        }}

        });

    }

    /**
     * Single-player variant of the note dialog: it uses the same layout as openDialog but hides
     * the player list, and the clients array holds just the stored PLAYER_ID.
     */
    private void openDialogForSingle(final int pos, final MyViewHolder holder) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        // The animation style is written into the window's attributes object, which must happen
        // before show() for it to apply to the opening animation.
        dialog.getWindow().getAttributes().windowAnimations = R.style.myDialogAnimation;
        dialog.setContentView(R.layout.edit_message_withlist_dialog);
        TextView txtNotesEditTitle = dialog.findViewById(R.id.txtNotesEditTitle);
        RecyclerView userListRv = dialog.findViewById(R.id.userListRv);
        ImageView imgCloseEditNotePOP = dialog.findViewById(R.id.imgCloseEditNotePOP);
        final EditText edtEditNoteMsg = dialog.findViewById(R.id.edtEditNoteMsg);

        txtNotesEditTitle.setText(dataItemsList.get(pos).getName());
        TextView txtSaveNote = dialog.findViewById(R.id.txtSaveNote);
        userListRv.setVisibility(View.GONE);


        imgCloseEditNotePOP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtSaveNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressDialog != null) {
                    progressDialog.show();
                }

                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                try {
                    // The note is trimmed and omitted when blank, so "  hi " is sent as "hi" and "
                    // " sends only the clients array.
                    if (!edtEditNoteMsg.getText().toString().trim().equals("")) {
                        object.put("note", edtEditNoteMsg.getText().toString().trim());
                    }
                    // PLAYER_ID is stored as a string and parsed to an int here, so "42" yields
                    // clients [42] and a body such as {"note":"hi","clients":[42]}.
                    array.put(Integer.parseInt(sharedPreference.getString("PLAYER_ID", "")));
                    object.put("clients", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The endpoint is the constant plus "/" plus the item id, and the Authorization
                // header joins token type and token with one space, such as "Bearer abc".
                AndroidNetworking.post(Constants.UPDATE_ITEMS_NOTES_MULTIPLAYER + "/" + dataItemsList.get(pos).getItem_id())
                        .addJSONObjectBody(object)
                        .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                        .addHeaders("Content-Type", "application/json")

                        .setTag("EditNote")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("EditNoteRes", "" + response);
                                progressDialog.dismiss();
                                dialog.dismiss();
                                // On success the card switches to the same look bound for a tcheck
                                // of "1": the unchecked image is shown and the checked image is
                                // hidden.
                                holder.imgSMSisUnChekedBytrainer.setVisibility(View.VISIBLE);
                                holder.imgSMSisChekedBytrainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(ANError anError) {
                                // On failure only the spinner closes; the dialog and its text stay
                                // open so the user can press save again.
                                Log.e("EditNoteRes", "" + anError.getErrorBody());
                                progressDialog.dismiss();
                            }
                        });

            }
        });

        dialog.show();

    }


    /**
     * Fetches the players for the item and opens the multi-select dialog when there is at least
     * one. The local session and spinner shadow the fields; this spinner carries a "Please
     * Wait..." message and is dismissed first in both callbacks.
     */
    private void callPlayersAPI(final int pos, final MyViewHolder holder) {

        if (Helper.isConnected(Objects.requireNonNull(context))) {
            SessionManagement sessionManagement = new SessionManagement(context);
            final Progress progressDialog = new Progress(context);
            Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait...");

            progressDialog.show();

            String url = "";
            // The only shown caller runs when FROM is already "TRAINING_OVERVIEW", so from there
            // the per-item list URL (constant plus "/" plus item id) is the one requested.
            if (sharedPreference.getString("FROM", "").equals("TRAINING_OVERVIEW")){
                url = Constants.PLAYER_LIST_FOR_ITEM + "/" + dataItemsList.get(pos).getItem_id();
            } else {
                url = Constants.GET_LIST_OF_PLAYERS;
            }

            AndroidNetworking.get(url)
                    .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            progressDialog.dismiss();
                            if (jsonObject != null) {
                                // The JSON object is turned back into text, parsed into a Gson
                                // tree and mapped onto PlayerListModal. The result is stored in
                                // the field so that CategoryAdapter works on the same instance.
                                playerListModal = new Gson().fromJson(new JsonParser().parse(jsonObject.toString()), PlayerListModal.class);

                                // An error flag in the response shows the server message and opens
                                // no dialog.
                                if (playerListModal.isError()) {
                                    Toast.makeText(context, playerListModal.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    // Every player starts selected only when its check is "1" (it
                                    // has the item already), as CategoryAdapter marks the rows it
                                    // binds, so a player in a row never scrolled to is still sent.
                                    if (playerListModal != null) {
                                        if (playerListModal.getData().size() > 0)
                                            for (int i = 0; i < playerListModal.getData().size(); i++) {
                                                // The "1".equals form makes a null check value count
                                                // as not selected rather than throw.
                                                playerListModal.getData().get(i).setSelected("1".equals(playerListModal.getData().get(i).getCheck()));
                                            }
                                    }

                                    // An empty player list ends the flow quietly, with no dialog
                                    // and no toast.
                                    if (Objects.requireNonNull(playerListModal).getData().size() > 0) {
                                        openDialog(pos, holder, playerListModal);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            progressDialog.dismiss();
                            // The error body is parsed as a PlayerListModal, and its message is
                            // shown to the user. No body (a timeout or a lost connection) or one
                            // that is not JSON shows "Network error".
                            try {
                                PlayerListModal playerListModal = new Gson().fromJson(new JsonParser().parse(anError.getErrorBody()), PlayerListModal.class);
                                Toast.makeText(context, playerListModal.getMessage(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Toast.makeText(context, "Network error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        } else {
            Toast.makeText(context, "Network error", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Multi-select note dialog: it lists the players through CategoryAdapter, and on save sends
     * every player whose selected flag is set, together with the optional note.
     */
    private void openDialog(final int pos, final MyViewHolder holder, final PlayerListModal playerListModal) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.myDialogAnimation;
        dialog.setContentView(R.layout.edit_message_withlist_dialog);
        TextView txtNotesEditTitle = dialog.findViewById(R.id.txtNotesEditTitle);
        RecyclerView userListRv = dialog.findViewById(R.id.userListRv);
        ImageView imgCloseEditNotePOP = dialog.findViewById(R.id.imgCloseEditNotePOP);
        final EditText edtEditNoteMsg = dialog.findViewById(R.id.edtEditNoteMsg);
        
        txtNotesEditTitle.setText(dataItemsList.get(pos).getName());
        TextView txtSaveNote = dialog.findViewById(R.id.txtSaveNote);
        // The caller only gets here when isError() was false, so on this path the list is always
        // given its layout manager and adapter.
        if (!playerListModal.isError()) {
            userListRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            userListRv.setAdapter(new CategoryAdapter());
        }

        imgCloseEditNotePOP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtSaveNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the constructor's shared spinner, not the local one from callPlayersAPI,
                // which has already been dismissed by then.
                if (progressDialog != null) {
                    progressDialog.show();
                }

                JSONArray array = new JSONArray();
                // Ids are collected from the selected flags rather than from the static list. For
                // example, players 5 (selected), 7 (not) and 9 (selected) give clients [5,9].
                for (int i = 0; i < playerListModal.getData().size(); i++) {
                    if (playerListModal.getData().get(i).isSelected()) {
                        array.put(playerListModal.getData().get(i).getId());
                    }
                }
                JSONObject object = new JSONObject();
                try {
                    if (!edtEditNoteMsg.getText().toString().trim().equals("")) {
                        object.put("note", edtEditNoteMsg.getText().toString().trim());
                    }
                    object.put("clients", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                AndroidNetworking.post(Constants.UPDATE_ITEMS_NOTES_MULTIPLAYER + "/" + dataItemsList.get(pos).getItem_id())
                        .addJSONObjectBody(object)
                        .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                        .addHeaders("Content-Type", "application/json")

                        .setTag("EditNote")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("EditNoteRes", "" + response);
                                progressDialog.dismiss();
                                dialog.dismiss();
                                // Success here shows the checked image and hides the unchecked
                                // one, which is the reverse of the single-player dialog's success
                                // state.
                                holder.imgSMSisChekedBytrainer.setVisibility(View.VISIBLE);
                                holder.imgSMSisUnChekedBytrainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(ANError anError) {
                                // On failure the dialog stays open with its selections and note,
                                // so saving can be retried.
                                Log.e("EditNoteRes", "" + anError.getErrorBody());
                                progressDialog.dismiss();
                            }
                        });

            }
        });

        dialog.show();

    }

    @Override
    public int getItemCount() {
        return dataItemsList.size();
    }


    /**
     * Caches the title, video icon, instruction icon and the two trainer check images for one
     * card.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txtSMSItemTitle;
        private ImageView imgSMSItemVideoIcon, imgSMSInstuction, imgSMSisChekedBytrainer, imgSMSisUnChekedBytrainer;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtSMSItemTitle = itemView.findViewById(R.id.txtSMSItemTitle);
            imgSMSItemVideoIcon = itemView.findViewById(R.id.imgSMSItemVideoIcon);
            imgSMSInstuction = itemView.findViewById(R.id.imgSMSInstuction);
            imgSMSisChekedBytrainer = itemView.findViewById(R.id.imgSMSisChekedBytrainer);
            imgSMSisUnChekedBytrainer = itemView.findViewById(R.id.imgSMSisUnChekedBytrainer);

        }

    }

    /**
     * Chat-style notes dialog for one item. It lists the item's notes, and its send button posts a
     * new note for the stored PLAYER_ID to the item's room, then appends the note locally. The
     * dialog cannot be cancelled, so the close icon is the only way out.
     */
    private void showAddNotesOnWorkoutLogsOfuser(final int position) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.myDialogAnimation;
        dialog.setContentView(R.layout.first_message_workout_logs);

        final SkillsAndMethodsSubItemsModel workoutLogsItemsModel = dataItemsList.get(position);
        ImageView imgCloseWLD = dialog.findViewById(R.id.imgCloseWLD);
        TextView txtNotesSendTitle = dialog.findViewById(R.id.txtNotesSendTitle);
        final RecyclerView rvNotesWorkoutLogs = dialog.findViewById(R.id.rvNotesWorkoutLogs);
        rvNotesWorkoutLogs.setLayoutManager(new LinearLayoutManager(context));
        lastMsgPosOfOtherUser = -1;
        lastMsgPosOfCurrentlyLoggedInuser = -1;
        // Scans the notes in order, so the later index wins. Sender ids [me, other, me] give 2 for
        // the logged-in user and 1 for others. The user id string is parsed to a long on each
        // comparison, so it must be numeric.
        for (int i = 0; i < workoutLogsItemsModel.getNotes().size(); i++) {
            if (workoutLogsItemsModel.getNotes().get(i).getSender_id() == Long.parseLong(sessionManagement.getUserid())) {
                lastMsgPosOfCurrentlyLoggedInuser = i;
            } else {
                lastMsgPosOfOtherUser = i;
            }
        }
        rvNotesWorkoutLogs.setAdapter(new WorkoutLogsNotesRVAdapter(context, workoutLogsItemsModel.getNotes(), workoutLogsItemsModel.getName()));

        imgCloseWLD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtNotesSendTitle.setText(workoutLogsItemsModel.getName());
        final EditText edtCmmntWLS = dialog.findViewById(R.id.edtCmmntWLS);
        Button btnSendWL = dialog.findViewById(R.id.btnSendWL);
        btnSendWL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A blank or whitespace-only message is refused with a toast, and no request is
                // made.
                if (edtCmmntWLS.getText().toString().trim().length() > 0) {
                    //hide soft keypad
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                    // A fresh SessionManagement replaces the field, so the token used below is
                    // read again at send time.
                    sessionManagement = new SessionManagement(context);
                    Log.e("roomId", workoutLogsItemsModel.getRoomId() + "");
                    // Form parameters: roomId goes through string concatenation, so a null id is
                    // sent as "null". user_id is parsed and reprinted, so "007" is sent as "7".
                    AndroidNetworking.post(Constants.SEND_NOTE_INDIVIDUALLY)
                            .addBodyParameter("note", edtCmmntWLS.getText().toString().trim())
                            .addBodyParameter("roomId", workoutLogsItemsModel.getRoomId() + "")
                            .addBodyParameter("user_id", Integer.parseInt(sharedPreference.getString("PLAYER_ID", "")) + "")
                            .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                            .setTag("AddNote")
                            .setPriority(Priority.HIGH)
                            .build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("AddNoteRes", response);
                            // The spinner is dismissed before parsing, so a parse failure below
                            // cannot leave it on screen.
                            progressDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (!jsonObject.getBoolean("error")) {
                                    if (jsonObject.has("data")) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        // The sent note is rebuilt locally from the session's name
                                        // and id plus the server-assigned id from "data". The text
                                        // is read from the field, which is cleared only at the end
                                        // of this block.
                                        NotesModel notesModels = new NotesModel();
                                        notesModels.setFirst_name(sessionManagement.getUserFirstName());
                                        notesModels.setLast_name(sessionManagement.getUserLastName());
                                        notesModels.setSender_id(Long.parseLong(sessionManagement.getUserid()));
                                        notesModels.setMessage(edtCmmntWLS.getText().toString().trim());
                                        notesModels.setId(data.getLong("id"));
                                        ArrayList<NotesModel> workoutLogsNotesArrayList = workoutLogsItemsModel.getNotes();
                                        workoutLogsNotesArrayList.add(notesModels);
                                        workoutLogsItemsModel.setNotes(workoutLogsNotesArrayList);
                                        // workoutLogsItemsModel is the same object as
                                        // dataItemsList.get(position), so this second setNotes
                                        // writes the same list; notifyDataSetChanged then rebinds
                                        // the cards.
                                        dataItemsList.get(position).setNotes(workoutLogsNotesArrayList);
                                        notifyDataSetChanged();
                                        // The last-sender indexes are recomputed because the
                                        // appended note is now the last entry.
                                        for (int i = 0; i < workoutLogsItemsModel.getNotes().size(); i++) {
                                            if (workoutLogsItemsModel.getNotes().get(i).getSender_id() == Long.parseLong(sessionManagement.getUserid())) {
                                                lastMsgPosOfCurrentlyLoggedInuser = i;
                                            } else {
                                                lastMsgPosOfOtherUser = i;
                                            }
                                        }
                                        final WorkoutLogsNotesRVAdapter workoutLogsNotesRVAdapter = new WorkoutLogsNotesRVAdapter(context, workoutLogsItemsModel.getNotes(), workoutLogsItemsModel.getName());
                                        rvNotesWorkoutLogs.setAdapter(workoutLogsNotesRVAdapter);
                                        // Scrolling is posted so that it runs after the new
                                        // adapter has laid out its rows; the target is the final
                                        // index, the note just added.
                                        rvNotesWorkoutLogs.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                rvNotesWorkoutLogs.smoothScrollToPosition(workoutLogsNotesRVAdapter.getItemCount() - 1);
                                            }
                                        });
                                        edtCmmntWLS.setText("");
                                    }
                                } else {
                                    // An error flag shows the server message; optString gives an
                                    // empty toast text when "message" is missing.
                                    Toast.makeText(context, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On a network failure only the spinner closes; the typed message
                            // stays in the field for another try.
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

    /**
     * Player list inside openDialog, as an inner class that reads the outer playerListModal,
     * context and sharedPreference. With FROM equal to "TRAINING_OVERVIEW" it shows three images
     * instead of the CheckBox: grey for a player who already has the item, white for unselected,
     * and green for newly selected. Otherwise it uses the plain CheckBox.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.category_layout, parent, false);

            return new ViewHolder(v);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull final CategoryAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {


            // Shown as first name, one space, then last name.
            holder.categoryName.setText(playerListModal.getData().get(position).getFirst_name()+" "+playerListModal.getData().get(position).getLast_name());
            // The CheckBox is set from the selected flag before this bind's listener is attached
            // further down.
            if (playerListModal.getData().get(position).isSelected()){
                holder.checkBox.setChecked(true);
            }
            else
                holder.checkBox.setChecked(false);


            if (sharedPreference.getString("FROM","").equals("TRAINING_OVERVIEW")){
                holder.training_layout.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);

                // A check of "1" forces the row selected and grey. Grey has no click listener, so
                // such a player cannot be toggled off here. Any other check starts the row white
                // and unselected.
                if (playerListModal.getData().get(position).getCheck().equals("1")){
                    playerListModal.getData().get(position).setSelected(true);
                    holder.grey_check_box.setVisibility(View.VISIBLE);
                    holder.green_check_box.setVisibility(View.GONE);
                    holder.white_check_box.setVisibility(View.GONE);

                }
                else{
                    playerListModal.getData().get(position).setSelected(false);
                    holder.grey_check_box.setVisibility(View.GONE);
                    holder.green_check_box.setVisibility(View.GONE);
                    holder.white_check_box.setVisibility(View.VISIBLE);
                }
            }
            else {
                holder.training_layout.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
            }

            // Tapping green deselects the player: the row turns white, the flag is cleared, and
            // entries with this player's id are removed from the static list.
            holder.green_check_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.green_check_box.setVisibility(View.GONE);
                    holder.white_check_box.setVisibility(View.VISIBLE);
                    playerListModal.getData().get(position).setSelected(false);
                    if(TranningFragmentOfTrainer.selectUserModels.size()>0){
                        for(int i=0;i<TranningFragmentOfTrainer.selectUserModels.size();i++){
                            if(TranningFragmentOfTrainer.selectUserModels.get(i).getId()==playerListModal.getData().get(position).getId()){
                                TranningFragmentOfTrainer.selectUserModels.remove(i);
                            }
                        }
                    }
                }
            });

            // Tapping white selects the player: a SelectUserModel with this id is added to the
            // static list, and the row turns green.
            holder.white_check_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectUserModel selectUserModel = new SelectUserModel();
                    selectUserModel.setId(playerListModal.getData().get(position).getId());
                    selectUserModel.setSelect(true);
                    TranningFragmentOfTrainer.selectUserModels.add(selectUserModel);
                    holder.green_check_box.setVisibility(View.VISIBLE);
                    holder.white_check_box.setVisibility(View.GONE);
                    playerListModal.getData().get(position).setSelected(true);
                }
            });

            // The static list overrides the defaults set above: a listed player is marked selected
            // and shown grey if its check is "1", or green otherwise. For example, player 9 with
            // check "0" who is still in the list from an earlier dialog opens green and selected.
            if(TranningFragmentOfTrainer.selectUserModels.size()>0){
                for(int i=0;i<TranningFragmentOfTrainer.selectUserModels.size();i++){
                    if(TranningFragmentOfTrainer.selectUserModels.get(i).getId()==playerListModal.getData().get(position).getId()){
                        if (playerListModal.getData().get(position).getCheck().equals("1")) {

                            playerListModal.getData().get(position).setSelected(true);
                            holder.grey_check_box.setVisibility(View.VISIBLE);
                            holder.green_check_box.setVisibility(View.GONE);
                            holder.white_check_box.setVisibility(View.GONE);

                        }
                        else{
                            playerListModal.getData().get(position).setSelected(true);
                            holder.grey_check_box.setVisibility(View.GONE);
                            holder.green_check_box.setVisibility(View.VISIBLE);
                            holder.white_check_box.setVisibility(View.GONE);

                        }
                    }
                }
            }

            // Mirrors the image listeners for the CheckBox mode: checking adds the player to the
            // static list and sets the flag, and unchecking removes matching ids and clears the
            // flag.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SelectUserModel selectUserModel = new SelectUserModel();
                    if (isChecked) {
                        selectUserModel.setId(playerListModal.getData().get(position).getId());
                        selectUserModel.setSelect(true);
                        TranningFragmentOfTrainer.selectUserModels.add(selectUserModel);
                        playerListModal.getData().get(position).setSelected(true);
                    } else {
                        if (TranningFragmentOfTrainer.selectUserModels.size() > 0) {
                            for (int i = 0; i < TranningFragmentOfTrainer.selectUserModels.size(); i++) {
                                if (TranningFragmentOfTrainer.selectUserModels.get(i).getId() == playerListModal.getData().get(position).getId()) {
                                    TranningFragmentOfTrainer.selectUserModels.remove(i);
                                }
                            }
                        }
                        playerListModal.getData().get(position).setSelected(false);
                    }
                }
            });



        }

        @Override
        public int getItemCount() {
            return playerListModal.getData().size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Using the position as the view type gives each row its own type, so RecyclerView only
         * reuses a holder for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Holds the name, the CheckBox, the overview layout and the three state images for one
         * player row.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView categoryName;
            private CheckBox checkBox;
            private RelativeLayout training_layout;
            private ImageView grey_check_box,green_check_box,white_check_box;
            ViewHolder(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.checkBox);
                categoryName = itemView.findViewById(R.id.categoryName);
                training_layout = itemView.findViewById(R.id.training_layout);
                grey_check_box = itemView.findViewById(R.id.grey_check_box);
                green_check_box = itemView.findViewById(R.id.green_check_box);
                white_check_box = itemView.findViewById(R.id.white_check_box);
            }
        }
    }

}
