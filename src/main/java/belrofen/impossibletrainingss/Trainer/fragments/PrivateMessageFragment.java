/*
 * Lets a trainer pick one player from a fetched list and post a text message to that player. When
 * the view is created, the player list is loaded into playerListModal and every player's selected
 * flag is cleared. Tapping the recipient field opens a dialog whose checkboxes write the tick
 * straight into that same list. Closing the dialog copies the ticked first name into the recipient
 * field. The send button collects the ids of ticked players into jsonArray and posts them with the
 * message text. Both requests carry an Authorization header built from the session's token type
 * and access token, and both keep the shared progress dialog up until a response or error arrives.
 */
package belrofen.impossibletrainingss.Trainer.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Models.PlayerListModal;
import belrofen.impossibletrainingss.Models.SendMessageModel;
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Helper;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMessageFragment extends Fragment implements View.OnClickListener {

    private TextView edtPrivateMsgTo;
    private TextView messageEt;
    private Button btnSendPrivateMsg;
    /**
     * Ids of the players ticked at the moment of sending; it is rebuilt empty on each send tap so
     * ids from an earlier send never carry over.
     */
    private JSONArray jsonArray = new JSONArray();
    /**
     * One dialog shared by both requests. Because it cannot be cancelled, the screen is blocked
     * until a callback dismisses it.
     */
    private Progress progress;
    /**
     * Last parsed player list, null until a list response has arrived. The dialog's checkboxes and
     * the send step both read and write the selected flags of its items, so ticks survive between
     * dialog openings.
     */
    private PlayerListModal playerListModal;
    /**
     * Adapter of the most recently opened dialog; deselectAnotherCheckBox redraws its rows after
     * changing the flags.
     */
    private CategoryAdapter categoryAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.private_message_fragment, container, false);
        SessionManagement sessionManagement = new SessionManagement(getActivity());
        // Must run before the visibility check and callPlayersAPI, which use btnSendPrivateMsg and
        // progress set here.
        initUI(view);
        // Only a session flag of exactly "1" shows the send button; any other value hides it.
        if (sessionManagement.getUserIsPersonalTrainer().equals("1")) {
            btnSendPrivateMsg.setVisibility(View.VISIBLE);
        } else {
            btnSendPrivateMsg.setVisibility(View.GONE);
        }
        // The player list is fetched when the view is created. Until a response arrives,
        // playerListModal stays null, and tapping the recipient field asks for the list again.
        callPlayersAPI();
        return view;
    }

    /**
     * Gives the progress dialog a transparent window background so only its content shows, and
     * routes taps on the recipient field and send button to this fragment's onClick.
     */
    private void initUI(View v) {
        progress =new Progress(getActivity());
        Objects.requireNonNull(progress.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        edtPrivateMsgTo = v.findViewById(R.id.edtPrivateMsgTo);
        messageEt = v.findViewById(R.id.messageEt);
        btnSendPrivateMsg = v.findViewById(R.id.btnSendPrivateMsg);
        edtPrivateMsgTo.setOnClickListener(this);
        btnSendPrivateMsg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edtPrivateMsgTo:
                if (Helper.isConnected(Objects.requireNonNull(getActivity()))) {
                    if (playerListModal == null) {
                        // The list did not load when the page opened, so it is asked for again.
                        callPlayersAPI();
                    } else if (playerListModal.getData() != null) {
                        // A list that loaded but holds no players cannot open the dialog.
                        if (playerListModal.getData().size() > 0) {
                            openClientDialog(playerListModal);
                        } else {
                            Toast.makeText(getActivity(), "Please select receiver first", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A null data list means the server sent a message instead of players, and
                        // that message is shown.
                        Toast.makeText(getActivity(), playerListModal.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), "Network error", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnSendPrivateMsg:
                // Checks run in order: message text, connectivity, recipient field, loaded list.
                // The first one that fails shows its toast and nothing is sent.
                if (!messageEt.getText().toString().trim().isEmpty()) {
                    if (Helper.isConnected(Objects.requireNonNull(getActivity()))) {
                        jsonArray = new JSONArray();
                        // Only the dialog's Done handler writes this field, so non-empty text
                        // means a player was ticked when the dialog last closed.
                        if (!edtPrivateMsgTo.getText().toString().trim().isEmpty()) {
                            if (playerListModal != null && playerListModal.getData().size() > 0) {
                                // For example, with three players of which only the second is
                                // ticked, jsonArray becomes [id of the second] before the request
                                // is built.
                                for (int i = 0; i < playerListModal.getData().size(); i++) {
                                    if (playerListModal.getData().get(i).isSelected()) {
                                        jsonArray.put(playerListModal.getData().get(i).getId());
                                    }
                                }
                                sendTextMessage(messageEt.getText().toString().trim());
                            } else {
                                Toast.makeText(getActivity(), "Please select receiver first", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(getActivity(), "Please enter receiver name ", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Network error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please enter some text", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Posts {"message": text, "clients": jsonArray} and parses the string reply with Gson into
     * SendMessageModel. On success both input fields are cleared, and on an error reply its
     * message is shown. A put failure is only printed, so the request still goes out with whatever
     * keys were set.
     */
    private void sendTextMessage(String messageText) {
        progress.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message", messageText);
            jsonObject.put("clients", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SessionManagement sessionManagement = new SessionManagement(getActivity());
        AndroidNetworking.post(Constants.SEND_MESSAGE_LIST)
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authorization" , sessionManagement.getUserTokenType() + " " +  sessionManagement.getUserAccessToken())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        JsonParser jsonParser = new JsonParser();
                        JsonElement jsonElement = jsonParser.parse(response);
                        Gson gson = new Gson();
                        SendMessageModel sendMessageModel = gson.fromJson(jsonElement, SendMessageModel.class);
                        // The selected flags in playerListModal are left as they are, so reopening
                        // the dialog shows the last recipient still ticked while the cleared field
                        // forces a new pick before the next send.
                        if (!sendMessageModel.isError()) {
                            messageEt.setText("");
                            edtPrivateMsgTo.setText("");
                            Toast.makeText(getActivity(), "Successfully sent", Toast.LENGTH_SHORT).show();
                        } else {
                            // An "expired" message triggers Helper.logoutAdapterAPI before the
                            // message is shown.
                            if (sendMessageModel.getMessage().equals("expired")){
                                Helper.logoutAdapterAPI(getActivity());
                            }
                            Toast.makeText(getActivity(), sendMessageModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        progress.dismiss();
                        JsonParser jsonParser = new JsonParser();
                        // The error body is parsed as the same model so its message can be shown.
                        // No body (a timeout or a lost connection) or one that is not JSON shows
                        // "Network error".
                        try {
                            JsonElement jsonElement = jsonParser.parse(anError.getErrorBody());
                            Gson gson = new Gson();
                            SendMessageModel sendMessageModel = gson.fromJson(jsonElement, SendMessageModel.class);
                            Toast.makeText(getActivity(), sendMessageModel.getMessage(), Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                            Toast.makeText(getActivity(), "Network error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Does nothing but show "Network error" when offline. Otherwise it replaces playerListModal
     * with the server's list, which drops any earlier ticks. An "expired" error here calls
     * Helper.logoutAPI, not the logoutAdapterAPI used by the send path.
     */
    private void callPlayersAPI() {
        if (Helper.isConnected(Objects.requireNonNull(getActivity()))) {
            SessionManagement sessionManagement = new SessionManagement(getActivity());
            progress.show();
            AndroidNetworking.get(Constants.GET_LIST_OF_PLAYERS)
                    .addHeaders("Authorization" , sessionManagement.getUserTokenType() + " " +  sessionManagement.getUserAccessToken())
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progress.dismiss();
                            if (response != null) {
                                JsonParser jsonParser = new JsonParser();
                                // The library hands back an org.json object, which is turned into
                                // text again so Gson can map it onto PlayerListModal.
                                JsonElement jsonElement = jsonParser.parse(response.toString());
                                Gson gson = new Gson();
                                // The field is set even for an error reply, so a later tap on the
                                // recipient field shows the stored message instead of fetching
                                // again.
                                playerListModal = gson.fromJson(jsonElement, PlayerListModal.class);
                                if (playerListModal.isError()) {
                                    if (playerListModal.getMessage().equals("expired")){
                                        Helper.logoutAPI(getActivity());
                                    }
                                    Toast.makeText(getActivity(), playerListModal.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    if (playerListModal!=null){
                                        if (playerListModal.getData().size()>0){
                                            for (int i = 0; i < playerListModal.getData().size(); i++) {
                                                // A freshly loaded list starts with nobody ticked.
                                                playerListModal.getData().get(i).setSelected(false);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(ANError e) {
                            progress.dismiss();
                            JsonParser jsonParser = new JsonParser();
                            // No body (a timeout or a lost connection) or one that is not JSON
                            // shows "Network error".
                            try {
                                JsonElement jsonElement = jsonParser.parse(e.getErrorBody());
                                Gson gson = new Gson();
                                // This local variable hides the field, so a failed request leaves
                                // playerListModal unchanged; on the first load it stays null and
                                // the next tap on the recipient field retries.
                                PlayerListModal playerListModal = gson.fromJson(jsonElement, PlayerListModal.class);
                                Toast.makeText(getActivity(), playerListModal.getMessage(), Toast.LENGTH_SHORT).show();
                            } catch (Exception ex) {
                                Toast.makeText(getActivity(), "Network error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(), "Network error", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds an untitled, cancelable dialog holding the player list and a Done label. The list is
     * attached only when the model is not an error reply. The checkbox handlers change the same
     * model that the Done handler reads.
     */
    private void openClientDialog(PlayerListModal playerListModal) {
        Dialog exercisesDialog = new Dialog(Objects.requireNonNull(getActivity()));
        exercisesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exercisesDialog.setCancelable(true);
        exercisesDialog.setContentView(R.layout.dialog);
        RecyclerView categoryRecycler = exercisesDialog.findViewById(R.id.categoryRecycler);
        TextView submitTv = exercisesDialog.findViewById(R.id.submitTv);
        if (!playerListModal.isError()) {
            categoryRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            categoryAdapter = new CategoryAdapter();
            categoryRecycler.setAdapter(categoryAdapter);
        }
        // Back or a tap outside closes the dialog as Done does, so the field names the ticked
        // player whichever way the dialog closes.
        exercisesDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // performClick runs the Done handler below, so the recipient text is refreshed
                // exactly as if Done had been tapped.
                submitTv.performClick();
            }
        });
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exercisesDialog.cancel();
                ArrayList<String> categoryNameArray = new ArrayList<>();
                // Collects the first names of the ticked players in list order.
                for (int i = 0; i < playerListModal.getData().size(); i++) {
                    if (playerListModal.getData().get(i).isSelected()) {
                        categoryNameArray.add(playerListModal.getData().get(i).getFirst_name());
                    }
                }
                if (categoryNameArray.size() == 0) {
                    edtPrivateMsgTo.setText("");
                } else {
                    // ArrayList.toString gives "[Sam]", and stripping both brackets leaves "Sam".
                    // With several names it would leave "Sam, Kim".
                    String categoryNameStr = categoryNameArray.toString();
                    categoryNameStr = categoryNameStr.replace("[", "");
                    categoryNameStr = categoryNameStr.replace("]", "");
                    edtPrivateMsgTo.setText(categoryNameStr);
                }
            }
        });
        exercisesDialog.show();
    }

    //Deselect another checkBox | only single checkBox can be selected |
    private void deselectAnotherCheckBox(int selectPosition) {
        // Example: if row 0 is ticked and row 2 is tapped, row 2 becomes selected and row 0 is
        // cleared. Redrawing every row then removes the old tick from the screen.
        for (int i = 0; i < playerListModal.getData().size(); i++) {
            if (i == selectPosition) {
                playerListModal.getData().get(i).setSelected(true);
            } else {
                playerListModal.getData().get(i).setSelected(false);
            }
        }
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Draws one row per player in playerListModal's data, and its checkboxes change the selected
     * flags that the send step later reads.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.category_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            holder.categoryName.setText(playerListModal.getData().get(position).getFirst_name());
            // Rows are recycled, so the checkbox is reset and then set from the item's flag;
            // otherwise a reused row could keep another player's tick.
            holder.checkBox.setChecked(false);
            if (playerListModal.getData().get(position).isSelected()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.checkBox.isChecked()) {
                        // Ticking uses the holder's current adapter position, while unticking
                        // clears the flag at the position this row was bound with.
                        deselectAnotherCheckBox(holder.getAdapterPosition());
                    } else {
                        playerListModal.getData().get(position).setSelected(false);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows the data list, so a list change shows only after the adapter
            // is notified.
            return playerListModal.getData().size();
        }

        /**
         * Holds the row's checkbox and the label showing the player's first name.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private CheckBox checkBox;
            private TextView categoryName;

            public ViewHolder(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.checkBox);
                categoryName = itemView.findViewById(R.id.categoryName);
            }
        }
    }
}
