/*
 * Shows workout-log notes as chat-style rows, putting notes whose sender id matches the session
 * user id on the right (trainer views) and all others on the left (player views). The edit button
 * appears only on the last note, and only when the session user sent it. Tapping it opens a dialog
 * prefilled with the note text. Saving sends a PUT with a JSON body and the session's
 * Authorization header to the edit-note endpoint. On a success response it changes the message in
 * the list passed to the constructor and refreshes every row. One non-cancelable progress dialog,
 * built in the constructor, covers each request.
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

import belrofen.impossibletrainingss.Models.NotesModel;
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;
import belrofen.impossibletrainingss.Utils.SharedPreference;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutLogsNotesRVAdapter extends RecyclerView.Adapter<WorkoutLogsNotesRVAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<NotesModel> notesList;
    private SessionManagement sessionManagement;
    private Progress progressDialog;
    private String poptitleText;

    /**
     * The progress dialog is built once here and reused for every save. It is made non-cancelable,
     * both by back press and by outside touches, so the user cannot close it while a request is
     * pending.
     */
    WorkoutLogsNotesRVAdapter(Context context, ArrayList<NotesModel> notesList, String poptitleText) {
        this.context = context;
        this.notesList = notesList;
        this.poptitleText = poptitleText;
        sessionManagement = new SessionManagement(context );
        progressDialog = new Progress(context);
        // requireNonNull throws a NullPointerException here if the dialog has no window.
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int pos) {

        // Only the last note can be edited, and only by its sender
        if (pos==notesList.size()-1)
        {
            // The stored user id is parsed as a long on every bind, so a non-numeric value throws
            // NumberFormatException. With five notes, only position 4 can show the button, and
            // only if its sender id equals that parsed id.
            if (notesList.get(pos).getSender_id()==Long.parseLong(sessionManagement.getUserid()))
            {
                holder.btnWLNEditTrainer.setVisibility(View.VISIBLE);
            }else
                holder.btnWLNEditTrainer.setVisibility(View.GONE);

        }else
            holder.btnWLNEditTrainer.setVisibility(View.GONE);
        // Both branches set the visibility of both side layouts because a recycled holder may
        // still show the other side from its previous binding.
        if (notesList.get(pos).getSender_id()==Long.parseLong(sessionManagement.getUserid())) {
            holder.llNotesLeft.setVisibility(View.GONE);
            holder.llNotesRight.setVisibility(View.VISIBLE);
            String userName = "";
            // String.valueOf turns a null name into "null", so both a real null and the literal
            // text "null" are skipped. For example, a null first name with last name "Lee" gives "
            // Lee", with a leading space.
            if (!String.valueOf(notesList.get(pos).getFirst_name()).equals("null")) userName = notesList.get(pos).getFirst_name();
            if (!String.valueOf(notesList.get(pos).getLast_name()).equals("null")) userName = userName + " "+notesList.get(pos).getLast_name();
            holder.txtWLNUserNameTrainer.setText(userName);
            holder.txtWLNContentTrainer.setText(notesList.get(pos).getMessage());

            // The listener is attached only in the own-note branch. The button is hidden in every
            // other case, so a listener left over on a recycled holder cannot be clicked.
            holder.btnWLNEditTrainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editNotePopup(pos);
                }
            });

        } else {
            holder.llNotesRight.setVisibility(View.GONE);
            holder.llNotesLeft.setVisibility(View.VISIBLE);
            String userName = "";
            if (!String.valueOf(notesList.get(pos).getFirst_name()).equals("null")) userName = notesList.get(pos).getFirst_name();
            if (!String.valueOf(notesList.get(pos).getLast_name()).equals("null")) userName = userName+" "+notesList.get(pos).getLast_name();
            holder.txtWLNUserNamePlayer.setText(userName);
            holder.txtWLNContentPlayer.setText(notesList.get(pos).getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return notesList.size();
    }

    /**
     * Holds the views for both sides of a row. The trainer-named views belong to the right-hand
     * side and the player-named views to the left.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llNotesRight,llNotesLeft;
        private TextView txtWLNUserNameTrainer,txtWLNContentTrainer,btnWLNEditTrainer,txtWLNUserNamePlayer,txtWLNContentPlayer;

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

    /**
     * Builds a fresh dialog on each tap. The note at position is read once, and its id forms the
     * request URL.
     */
    private void editNotePopup(int position) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        // The window exists at this point because the requireNonNull check above passed.
        dialog.getWindow().getAttributes().windowAnimations = R.style.myDialogAnimation;
        dialog.setContentView(R.layout.edit_message_dialog);


        TextView txtNotesEditTitle = dialog.findViewById(R.id.txtNotesEditTitle);
        txtNotesEditTitle.setText(poptitleText);

        ImageView imgClose = dialog.findViewById(R.id.imgCloseEditNotePOP);
        EditText edtEditNoteMsg = dialog.findViewById(R.id.edtEditNoteMsg);
        TextView txtSave = dialog.findViewById(R.id.txtSaveNote);

        final NotesModel notesModel = notesList.get(position);

        edtEditNoteMsg.setText(notesModel.getMessage());
        // Puts the cursor after the prefilled text so typing continues at the end.
        edtEditNoteMsg.setSelection(edtEditNoteMsg.getText().length());

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Input that is empty or only whitespace sends nothing and shows a toast instead.
                if (edtEditNoteMsg.getText().toString().trim().length() >0)
                {
                    if (progressDialog !=null)
                    progressDialog.show();


                    // If a put throws, the exception is only printed, and the request still goes
                    // out with whatever fields were added.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        SharedPreference sharedPreference = SharedPreference.getInstance(context);

                        jsonObject.put("message", edtEditNoteMsg.getText().toString().trim());
                        jsonObject.put("roomId", notesList.get(position).getRoom_id());
                        // The value stored under PLAYER_ID is parsed and sent as a string, so
                        // "0042" is sent as "42".
                        jsonObject.put("user_id", "" + Integer.parseInt(sharedPreference.getString("PLAYER_ID","")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The note id goes in the URL, while roomId comes from the same list entry in
                    // the body.
                    String url = Constants.EDIT_NOTE+"/"+notesModel.getId();
                    Log.e("EditNoteURl", url);
                    Log.e("EditNoteURl", jsonObject.toString());
                    // The Authorization header is the token type and the access token joined by a
                    // single space.
                    AndroidNetworking.put(url)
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
                                    // The progress dialog is dismissed before parsing, so it
                                    // closes even if the response is not valid JSON.
                                    progressDialog.dismiss();
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);

                                        // When "error" is false and "data" is 1, the list entry
                                        // gets the trimmed text, every row is redrawn, and the
                                        // dialog closes. Any other "data" value leaves the dialog
                                        // open with no message. When "error" is true, the server's
                                        // message is shown as a toast and the dialog stays open.
                                        if (!jsonObject.getBoolean("error")) {

                                                if (jsonObject.getInt("data") ==1)
                                                {
                                                    notesList.get(position).setMessage(edtEditNoteMsg.getText().toString().trim());
                                                    notifyDataSetChanged();
                                                    dialog.dismiss();
                                                }
                                        } else {
                                            Toast.makeText(context, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // A failed request only logs the error body and hides the
                                    // progress dialog, which leaves the edit dialog open with the
                                    // typed text for another try.
                                    Log.e("EditNoteRes", "" + anError.getErrorBody());
                                    progressDialog.dismiss();
                                }
                            });
                
                }else
                    Toast.makeText(context, "Please enter comment", Toast.LENGTH_SHORT).show();
            }
        });

        dialog.show();
    }
}
