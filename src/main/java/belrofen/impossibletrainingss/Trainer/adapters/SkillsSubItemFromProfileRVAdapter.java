/*
 * Binds a list of skill or method sub-items to rows that show a title, an optional video icon and
 * four two-image status indicators, each chosen by whether a string value on the item is "1".
 * Tapping a row's imgSMSisChekedBytrainer image flips the item's trainer check value and opens a
 * note dialog. In the training-overview flow, read from the FROM shared preference, the dialog
 * first fetches the item's players and lets the trainer pick several through the inner
 * CategoryAdapter; otherwise it targets the single player stored under PLAYER_ID. Either dialog
 * posts the note and player ids as JSON to the item's notes endpoint and, on success, swaps the
 * row's trainer-check images. Tapping the video icon resolves the item's Vimeo link to a 360p
 * stream and starts PlayVideoActivity with it.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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

import belrofen.impossibletrainingss.Models.PlayerListModal;
import belrofen.impossibletrainingss.Models.SkillsAndMethodsSubItemsModel;
import belrofen.impossibletrainingss.Trainer.Activity.PlayVideoActivity;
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

/**
 * Row adapter that reads and mutates the caller's list directly, so check toggles made here are
 * visible to whoever passed the list in.
 */
public class SkillsSubItemFromProfileRVAdapter extends RecyclerView.Adapter<SkillsSubItemFromProfileRVAdapter.MyViewHolder> {

    /**
     * Held by reference from the constructor; every position captured by the click handlers
     * indexes into this list.
     */
    private ArrayList<SkillsAndMethodsSubItemsModel> dataItemsList;
    private Context context;
    /**
     * Assigned on every bind rather than in the constructor; the click handlers and
     * CategoryAdapter read it, which can only happen once a row has been bound.
     */
    private SharedPreference sharedPreference;
    private SessionManagement sessionManagement;
    /**
     * One progress indicator shared by both dialog save handlers; it is shown on save and
     * dismissed in their response callbacks.
     */
    private Progress progressDialog;
    /**
     * Filled by callPlayersAPI and read by CategoryAdapter; openDialog receives the same object as
     * a parameter, so checkbox changes in the list reach its save handler. A later fetch replaces
     * it.
     */
    private PlayerListModal playerListModal;

    SkillsSubItemFromProfileRVAdapter(Context context, ArrayList<SkillsAndMethodsSubItemsModel> dataItemsList) {
        this.context = context;
        this.dataItemsList = dataItemsList;
        sessionManagement = new SessionManagement(context);
        progressDialog = new Progress(context);
        // The shared indicator cannot be closed by back or outside taps, so only the request
        // callbacks dismiss it.
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, as RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.skills_methods_sub_item_profile, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Sets the title and status images from the item at pos and attaches both click handlers; the
     * handlers capture pos as of this bind and act on that list entry.
     */
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int pos) {
        sharedPreference = SharedPreference.getInstance(context);

        myViewHolder.txtSMSItemTitle.setText(dataItemsList.get(pos).getName());
        // String.valueOf turns a null video into the text "null", so this one test hides the icon
        // both for null and for an empty string; any other text shows it.
        if (String.valueOf(dataItemsList.get(pos).getVideo()).equals("null") || String.valueOf(dataItemsList.get(pos).getVideo()).isEmpty()) {
            myViewHolder.imgSMSItemVideoIcon.setVisibility(View.GONE);
        } else {
            myViewHolder.imgSMSItemVideoIcon.setVisibility(View.VISIBLE);
        }

        // For each status, "1" shows the image whose id contains Un and hides its partner; any
        // other value does the reverse.
        if (dataItemsList.get(pos).getTcheck() != null) {
            if (dataItemsList.get(pos).getTcheck().equals("1")) {
                myViewHolder.imgSMSisUnChekedBytrainer.setVisibility(View.VISIBLE);
                myViewHolder.imgSMSisChekedBytrainer.setVisibility(View.GONE);
            } else {
                myViewHolder.imgSMSisUnChekedBytrainer.setVisibility(View.GONE);
                myViewHolder.imgSMSisChekedBytrainer.setVisibility(View.VISIBLE);
            }
        } else {
            // With no trainer check value neither visibility is set, so the pair keeps whatever
            // the layout or a previously bound item left; only the image content is replaced by
            // tick_unsel resized to 70 by 70.
            Picasso.get().load(R.drawable.tick_unsel).resize(70, 70).into(myViewHolder.imgSMSisChekedBytrainer);
        }

        // The three player check values follow the same two-image rule as the trainer check.
        if (dataItemsList.get(pos).getPcheck1().equals("1")) {
            myViewHolder.firstUnChekedBytrainer.setVisibility(View.VISIBLE);
            myViewHolder.firstChekedBytrainer.setVisibility(View.GONE);
        } else {
            myViewHolder.firstUnChekedBytrainer.setVisibility(View.GONE);
            myViewHolder.firstChekedBytrainer.setVisibility(View.VISIBLE);
        }

        if (dataItemsList.get(pos).getPcheck2().equals("1")) {
            myViewHolder.secndUnChekedBytrainer.setVisibility(View.VISIBLE);
            myViewHolder.secndChekedBytrainer.setVisibility(View.GONE);
        } else {
            myViewHolder.secndUnChekedBytrainer.setVisibility(View.GONE);
            myViewHolder.secndChekedBytrainer.setVisibility(View.VISIBLE);
        }

        if (dataItemsList.get(pos).getPcheck3().equals("1")) {
            myViewHolder.thrdUnChekedBytrainer.setVisibility(View.VISIBLE);
            myViewHolder.thrdChekedBytrainer.setVisibility(View.GONE);
        } else {
            myViewHolder.thrdUnChekedBytrainer.setVisibility(View.GONE);
            myViewHolder.thrdChekedBytrainer.setVisibility(View.VISIBLE);
        }
        myViewHolder.imgSMSisChekedBytrainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's value flips locally before the connection check, so it changes even
                // when the network toast is shown. "1" becomes "0", and anything else, null
                // included, becomes "1". The row's images are not redrawn here, only in the save
                // response handlers.
                if ("1".equals(dataItemsList.get(pos).getTcheck())){
                    dataItemsList.get(pos).setTcheck("0");
                }else {
                    dataItemsList.get(pos).setTcheck("1");
                }
                if (Helper.isConnected(context)) {
                    // The FROM preference picks the flow: TRAINING_OVERVIEW fetches the item's
                    // players for a multi-select dialog, while any other value, including an unset
                    // one read as "", opens the single-player dialog.
                    if (sharedPreference.getString("FROM", "").equals("TRAINING_OVERVIEW")) {
                        callPlayersAPI(pos, myViewHolder);
                    } else {
                        openDialogForSingle(pos, myViewHolder);
                    }

                } else {
                    Toast.makeText(context, "Network error", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dataItemsList.get(pos).getRoomId();
        myViewHolder.imgSMSItemVideoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Helper.isConnected(context)) {
                    // The item name is stored under VIDEO_NAME before the stream is resolved.
                    sharedPreference.putString("VIDEO_NAME", dataItemsList.get(pos).getName());
                    // A fresh indicator for each tap, separate from the shared field, closed in
                    // both extraction callbacks.
                    final Progress progress = new Progress(context);
                    Objects.requireNonNull(progress.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    progress.setCancelable(false);
                    progress.setMessage("Please Wait...");
                    progress.show();
                    // The item's video link is resolved asynchronously. Only the "360p" entry of
                    // the returned streams is used, and its URL is passed on as the videoPath
                    // extra.
                    VimeoExtractor.getInstance().fetchVideoWithURL(dataItemsList.get(pos).getVideo(), null, new OnVimeoExtractionListener() {
                        @Override
                        public void onSuccess(VimeoVideo vimeoVideo) {
                            String streamUrl = vimeoVideo.getStreams().get("360p");
                            progress.dismiss();
                            Log.e("VIDEOSTREAM", "" + streamUrl);
                            Log.e("VIDEOSTREAM", vimeoVideo.getStreams().toString());
                            context.startActivity(new Intent(context, PlayVideoActivity.class).putExtra("videoPath", streamUrl));
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            progress.dismiss();
                            // On extraction failure only a toast is shown and no activity starts.
                            Toast.makeText(context, "Error in Parsing URL", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Note dialog for the single player whose id is stored under PLAYER_ID, so the player list in
     * the shared layout is hidden. The body is a JSON object with an optional "note" and a
     * "clients" array holding that one id.
     */
    private void openDialogForSingle(final int pos, final MyViewHolder myViewHolder) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            // The animation style is written into the window attributes before show, so it applies
            // when the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.myDialogAnimation;
            dialog.setContentView(R.layout.edit_message_withlist_dialog);
            final TextView txtNotesEditTitle = dialog.findViewById(R.id.txtNotesEditTitle);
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
                    if (progressDialog != null)
                        progressDialog.show();

                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    try {


                        // A blank or all-space note leaves out the "note" key entirely; otherwise
                        // the trimmed text is sent. For example, note "  keep elbow up " with
                        // PLAYER_ID "42" gives {"note":"keep elbow up","clients":[42]}.
                        if (!edtEditNoteMsg.getText().toString().trim().equals("")) {
                            jsonObject.put("note", edtEditNoteMsg.getText().toString().trim());
                        }

                        //adding players...

                        jsonArray.put(Integer.parseInt(sharedPreference.getString("PLAYER_ID", "")));

                        // "clients" is sent as an array even here, where it holds a single id.
                        jsonObject.put("clients", jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The item id is appended to the notes endpoint as a path segment. The
                    // Authorization header is the session's token type, a space, then its access
                    // token.
                    AndroidNetworking.post(Constants.UPDATE_ITEMS_NOTES_MULTIPLAYER + "/" + dataItemsList.get(pos).getItem_id())
                            .addJSONObjectBody(jsonObject)
                            .addHeaders("Authorization", sessionManagement.getUserTokenType()+" "+sessionManagement.getUserAccessToken())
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


                                    // On success the row shows the trainer image whose id contains
                                    // Un and hides its partner, whatever value the earlier toggle
                                    // set.
                                    myViewHolder.imgSMSisUnChekedBytrainer.setVisibility(View.VISIBLE);
                                    myViewHolder.imgSMSisChekedBytrainer.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // On failure only the indicator closes; the dialog stays open
                                    // with its text, so save can be pressed again.
                                    Log.e("EditNoteRes", "" + anError.getErrorBody());
                                    progressDialog.dismiss();
                                }
                            });
                }
            });
            dialog.show();
    }

    /**
     * Fetches the player list, stores it in the playerListModal field and opens the multi-select
     * dialog with it. The session and progress objects declared here are locals, separate from the
     * fields of the same names.
     */
    private void callPlayersAPI(final int pos, final MyViewHolder myViewHolder) {
        if (Helper.isConnected(Objects.requireNonNull(context))) {
            SessionManagement sessionManagement = new SessionManagement(context);
            final Progress progressDialog = new Progress(context);
            Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            // Reached from the check click, FROM was just read as TRAINING_OVERVIEW, so this picks
            // the per-item player list with the item id appended rather than the general player
            // list.
            AndroidNetworking.get(sharedPreference.getString("FROM", "").equals("TRAINING_OVERVIEW") ? Constants.PLAYER_LIST_FOR_ITEM + "/" + dataItemsList.get(pos).getItem_id() : Constants.GET_LIST_OF_PLAYERS)
                    .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialog.dismiss();
                            if (response != null) {
                                // The response object is turned back into text, reparsed into a
                                // Gson tree and mapped onto PlayerListModal.
                                playerListModal = new Gson().fromJson(new JsonParser().parse(response.toString()), PlayerListModal.class);
                                if (playerListModal != null)
                                    if (playerListModal.getData().size() > 0) {
                                        // Every player starts selected only when its check is
                                        // "1", as its box shows, so a new dialog never sends
                                        // players picked in an earlier one.
                                        for (int i = 0; i < playerListModal.getData().size(); i++) {
                                            playerListModal.getData().get(i).setSelected("1".equals(playerListModal.getData().get(i).getCheck()));
                                        }
                                    }
                                // The dialog opens only when at least one player came back; with
                                // an empty list the indicator closes and nothing else is shown.
                                if (Objects.requireNonNull(playerListModal).getData().size() > 0) {

                                    openDialog(pos, myViewHolder, playerListModal);
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            progressDialog.dismiss();
                            // On failure the error body is parsed with the same model so that its
                            // message can be shown. No body (a timeout or a lost connection) or one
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
     * Multi-select note dialog. The trainer ticks players in the list, and save sends the ids of
     * every player whose selected flag is set at that moment.
     */
    private void openDialog(final int pos, final MyViewHolder myViewHolder, PlayerListModal playerListModal) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.myDialogAnimation;
        dialog.setContentView(R.layout.edit_message_withlist_dialog);
        final TextView txtNotesEditTitle = dialog.findViewById(R.id.txtNotesEditTitle);
        final RecyclerView userListRv = dialog.findViewById(R.id.userListRv);
        ImageView imgCloseEditNotePOP = dialog.findViewById(R.id.imgCloseEditNotePOP);
        final EditText edtEditNoteMsg = dialog.findViewById(R.id.edtEditNoteMsg);

        txtNotesEditTitle.setText(dataItemsList.get(pos).getName());

        TextView txtSaveNote = dialog.findViewById(R.id.txtSaveNote);
        // When the response flags an error, no adapter is attached and the list stays empty. Save
        // then finds nothing selected unless flags were set during the fetch.
        if (!playerListModal.isError()) {
            userListRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            CategoryAdapter categoryAdapter = new CategoryAdapter();
            userListRv.setAdapter(categoryAdapter);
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
                if (progressDialog != null)
                    progressDialog.show();

                JSONArray jsonArray = new JSONArray();
                // For example, three players with ids 5, 7 and 9, of which the first and third are
                // ticked, give "clients":[5,9]. With none ticked, an empty array is still posted.
                for (int i = 0; i < playerListModal.getData().size(); i++) {
                    if (playerListModal.getData().get(i).isSelected()) {

                        //adding players...
                        jsonArray.put(playerListModal.getData().get(i).getId());
                    }
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    // Same rule as the single dialog: a blank note omits the key, otherwise the
                    // trimmed text is sent.
                    if (!edtEditNoteMsg.getText().toString().trim().equals("")) {
                        jsonObject.put("note", edtEditNoteMsg.getText().toString().trim());
                    }
                    jsonObject.put("clients", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AndroidNetworking.post(Constants.UPDATE_ITEMS_NOTES_MULTIPLAYER + "/" + dataItemsList.get(pos).getItem_id())
                        .addJSONObjectBody(jsonObject)
                        .addHeaders("Authorization", sessionManagement.getUserTokenType()+" "+sessionManagement.getUserAccessToken())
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


                                // Same row update as the single-player save: the image whose id
                                // contains Un is shown and its partner hidden.
                                myViewHolder.imgSMSisUnChekedBytrainer.setVisibility(View.VISIBLE);
                                myViewHolder.imgSMSisChekedBytrainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(ANError anError) {
                                // Only the indicator closes on failure; the dialog and its ticks
                                // stay, so save can be retried.
                                progressDialog.dismiss();
                            }
                        });
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // The row count follows the caller's list and is read on each call.
        return dataItemsList.size();
    }

    /**
     * Caches the row's views. Each status has two images, and binding shows one and hides the
     * other, except for the trainer pair when its check value is null.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txtSMSItemTitle;
        private ImageView imgSMSItemVideoIcon;
        private ImageView imgSMSisChekedBytrainer;
        private ImageView imgSMSisUnChekedBytrainer;
        private ImageView firstChekedBytrainer;
        private ImageView firstUnChekedBytrainer;
        private ImageView secndChekedBytrainer;
        private ImageView secndUnChekedBytrainer;
        private ImageView thrdChekedBytrainer;
        private ImageView thrdUnChekedBytrainer;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtSMSItemTitle = itemView.findViewById(R.id.txtSMSItemTitle);
            imgSMSItemVideoIcon = itemView.findViewById(R.id.imgSMSItemVideoIcon);
            imgSMSisChekedBytrainer = itemView.findViewById(R.id.imgSMSisChekedBytrainer);
            imgSMSisUnChekedBytrainer = itemView.findViewById(R.id.imgSMSisUnChekedBytrainer);
            firstChekedBytrainer = itemView.findViewById(R.id.firstChekedBytrainer);
            firstUnChekedBytrainer = itemView.findViewById(R.id.firstUnChekedBytrainer);
            secndChekedBytrainer = itemView.findViewById(R.id.secndChekedBytrainer);
            secndUnChekedBytrainer = itemView.findViewById(R.id.secndUnChekedBytrainer);
            thrdChekedBytrainer = itemView.findViewById(R.id.thrdChekedBytrainer);
            thrdUnChekedBytrainer = itemView.findViewById(R.id.thrdUnChekedBytrainer);
        }
    }

    /**
     * Inner adapter for the player checklist in the note dialog. It reads the outer
     * playerListModal field, not openDialog's parameter; when opened from callPlayersAPI both
     * refer to the same list.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {


        @Override
        public @NonNull
        ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            View view = LayoutInflater.from(context).inflate(R.layout.category_layout, viewGroup, false);
            return new ViewHolder(view);

        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

            // Each row shows only the player's first name.
            holder.categoryName.setText(playerListModal.getData().get(position).getFirst_name());
            // A recycled row still has the listener of the position it showed before; it is
            // removed so the setChecked calls below do not change that other player's flag.
            holder.checkBox.setOnCheckedChangeListener(null);
            // Outside the training-overview flow, the box simply mirrors the stored selected flag.
            if (playerListModal.getData().get(position).isSelected()) {

                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);

            }
            // In the training-overview flow the server's per-player check value decides the box
            // state and overrides the local selected flag set just above. The save handler reads
            // only isSelected(), which starts from the same check value and then changes only
            // through the listener below.
            if (sharedPreference.getString("FROM", "").equals("TRAINING_OVERVIEW")) {
                if (playerListModal.getData().get(position).getCheck().equals("1")) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);

                }
            }
            // The listener is set after the checked state, so the setChecked calls above fire no
            // listener. The selected flag is written back for this row's position.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // The new checked state is copied straight into the player's selected flag,
                    // which is the only value the save handler reads.
                    if (isChecked) {
                        playerListModal.getData().get(position).setSelected(true);

                    } else {

                        playerListModal.getData().get(position).setSelected(false);

                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // Counted from the field list, the same list the rows index into by position.
            return playerListModal.getData().size();
        }

        /**
         * Holds the player's first-name text and checkbox from category_layout.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView categoryName;

            private CheckBox checkBox;


            ViewHolder(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.checkBox);
                categoryName = itemView.findViewById(R.id.categoryName);
            }
        }

    }
}
