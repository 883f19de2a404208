/*
 * Shows workout-log notes as a chat: notes sent by the signed-in user on the right under their
 * session first name, all others on the left under the first name passed in. Only the last note,
 * and only when the session user sent it, shows an edit button. The button calls editNotePopup,
 * which sends the new text in a PUT to the note's edit endpoint. When the server confirms, the
 * text is written into the shared list and the list is redrawn. One Progress dialog, made in the
 * constructor, is shown for each save request.
 */
package belrofen.impossibletrainingss.Trainer.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Models.NotesNotificationModel;
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;
import belrofen.impossibletrainingss.Utils.SharedPreference;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class NotesNotificationRVAdapter extends RecyclerView.Adapter<NotesNotificationRVAdapter.MyViewHolder> {

    private Context context;
    private List<NotesNotificationModel.DataBean> notesList;
    /**
     * Title shown at the top of the edit popup.
     */
    private String poptitleText;
    /**
     * Sent in every edit request body.
     */
    private int roomId;
    /**
     * Shown as the sender name on notes from anyone other than the session user.
     */
    private String firstName;
    /**
     * Supplies the user id for sender comparisons and the token for the Authorization header.
     */
    private SessionManagement sessionManagement;
    private Progress progressDialog;


    public NotesNotificationRVAdapter(Context context, List<NotesNotificationModel.DataBean> list, int id, int index, String poptitleText, int roomId,
                                      String firstName) {

        this.context = context;
        this.notesList = list;
        this.poptitleText = poptitleText;
        this.roomId = roomId;
        this.firstName = firstName;
        this.sessionManagement = new SessionManagement(context);

        progressDialog = new Progress(context);
        // The transparent window background leaves only the Progress layout's own content visible.
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither back nor an outside touch closes it, so it stays until a request callback
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.workout_log_notes_cv, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int pos) {

        // to display the edit button to the last comment of current user
        if (pos == (notesList.size() - 1)) {
            // The session user id must be a numeric string; Long.parseLong throws
            // NumberFormatException otherwise.
            if (notesList.get(pos).getSender_id() == Long.parseLong(sessionManagement.getUserid())) {
                myViewHolder.btnWLNEditTrainer.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.btnWLNEditTrainer.setVisibility(View.GONE);
            }

        } else {
            myViewHolder.btnWLNEditTrainer.setVisibility(View.GONE);

        }


        // Same test as above, so on the left-side branch the edit button is always gone and any
        // listener left from a recycled row cannot be tapped.
        if (notesList.get(pos).getSender_id() == Long.parseLong(sessionManagement.getUserid())) {
            myViewHolder.llNotesLeft.setVisibility(View.GONE);
            myViewHolder.llNotesRight.setVisibility(View.VISIBLE);
            // Own notes show the session user's first name rather than a name from the note.
            myViewHolder.txtWLNUserNameTrainer.setText(sessionManagement.getUserFirstName());
            myViewHolder.txtWLNContentTrainer.setText(notesList.get(pos).getMessage());

            myViewHolder.btnWLNEditTrainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editNotePopup(pos);
                }
            });
        } else {

            myViewHolder.llNotesRight.setVisibility(View.GONE);
            myViewHolder.llNotesLeft.setVisibility(View.VISIBLE);
            myViewHolder.txtWLNUserNamePlayer.setText(firstName);
            myViewHolder.txtWLNContentPlayer.setText(notesList.get(pos).getMessage());

        }

    }

    @Override
    public int getItemCount() {
        // Assumes a non-null list.
        return notesList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llNotesLeft;
        private TextView txtWLNUserNamePlayer, txtWLNContentPlayer;
        private TextView txtWLNUserNameTrainer, txtWLNContentTrainer, btnWLNEditTrainer;
        private LinearLayout llNotesRight;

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

    // popup for editing a note
    private void editNotePopup(final int position) {

        // Opened only from the edit button, so position is always that of the last note, sent by
        // the session user.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.myDialogAnimation;
        dialog.setContentView(R.layout.edit_message_dialog);

        TextView txtNotesEditTitle = dialog.findViewById(R.id.txtNotesEditTitle);

        txtNotesEditTitle.setText(poptitleText);

        ImageView imgCloseEditNotePOP = dialog.findViewById(R.id.imgCloseEditNotePOP);
        final EditText edtEditNoteMsg = dialog.findViewById(R.id.edtEditNoteMsg);
        TextView txtSaveNote = dialog.findViewById(R.id.txtSaveNote);


        // The entry is captured here; the response callback writes the new text back into the list
        // at the same position.
        final NotesNotificationModel.DataBean notesModel = notesList.get(position);
        edtEditNoteMsg.setText(notesModel.getMessage());
        // Puts the cursor after the existing text so typing continues at the end.
        edtEditNoteMsg.setSelection(edtEditNoteMsg.getText().length());

        imgCloseEditNotePOP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        txtSaveNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Text that is empty or only whitespace is rejected with a toast and no request is
                // sent.
                if (edtEditNoteMsg.getText().toString().trim().length() > 0) {
                    if (progressDialog != null) {
                        progressDialog.show();
                    }

                    JSONObject jsonObject = new JSONObject();

                    try {
                        SharedPreference sharedPreference = SharedPreference.getInstance(context);
                        jsonObject.put("message", edtEditNoteMsg.getText().toString().trim());
                        jsonObject.put("roomId", roomId);
                        // The stored PLAYER_ID must be an integer string, since parseInt throws
                        // NumberFormatException on anything else, including the empty default;
                        // "042" is sent as "42".
                        jsonObject.put("user_id", "" + Integer.parseInt(sharedPreference.getString("PLAYER_ID", "")));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Example: note id 17 gives the edit endpoint followed by "/17".
                    String postUrl = Constants.EDIT_NOTE + "/" + notesModel.getId();
                    Log.e("EditNoteURl", postUrl);

                    Log.e("EditNoteURl", jsonObject.toString());

                    // The Authorization header joins token type and token with a space, e.g.
                    // "Bearer abc123".
                    AndroidNetworking.put(postUrl)
                            .addJSONObjectBody(jsonObject)
                            .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                            .addHeaders("Content-Type", "application/json")
                            .setTag("EditNote")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {

                                    Log.e("EditNoteRes", "" + response);
                                    // Dismissed before parsing so the spinner closes whatever the
                                    // body contains.
                                    progressDialog.dismiss();

                                    try {
                                        JSONObject jsonObject = new JSONObject(response);

                                        // A missing "error" or "data" key throws JSONException,
                                        // which is only logged and leaves the edit dialog open.
                                        if (!jsonObject.getBoolean("error")) {

                                            // Only a data value of 1 updates the list and closes
                                            // the dialog; other values leave the dialog open with
                                            // no message.
                                            if (jsonObject.getInt("data") == 1){
                                                notesList.get(position).setMessage(edtEditNoteMsg.getText().toString().trim());
                                                // Redraws every row, which also refreshes the edit
                                                // button's visibility.
                                                notifyDataSetChanged();
                                                dialog.dismiss();
                                            }

                                        } else {
                                            // optString gives an empty string when the server
                                            // sends no message, so the toast may be blank.
                                            Toast.makeText(context, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    Log.e("EditNoteRes", "" + anError.getErrorBody());
                                    // The edit dialog stays open with the typed text, so the user
                                    // can save again.
                                    progressDialog.dismiss();

                                }
                            });


                } else {
                    Toast.makeText(context, "Please enter comment", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();

    }
}
