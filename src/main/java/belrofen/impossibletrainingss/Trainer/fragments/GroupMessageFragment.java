/*
 * Loads the trainer's player list when the view is created, lets the user tick recipients in a
 * dialog, and posts one JSON message addressed to every ticked id. playerListModal is the shared
 * state: callPlayersAPI replaces it when a reply arrives, the dialog's adapter reads and writes
 * its selection flags, and the send path reads the same flags to build jsonArray. The recipient
 * field only mirrors the selection by showing first names after the dialog closes, yet the send
 * step also requires it to be non-empty. Each network call shows the shared progress dialog and
 * dismisses it in both callbacks.
 */
package belrofen.impossibletrainingss.Trainer.fragments;

import android.app.Dialog;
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

/**
 * Screen where a personal trainer picks several players from the list loaded at start and sends
 * one text message to all of them. As in PrivateMessageFragment, the selection flags on the list
 * entries are the record of who receives the message.
 */
public class GroupMessageFragment extends Fragment implements View.OnClickListener {

    /**
     * edtGroupMsgTo acts as a button: a click opens the picker, its text is set only by the
     * dialog's submit handler, and it is cleared after a successful send.
     */
    private TextView edtGroupMsgTo;
    private TextView edtGroupMsgText;
    private Button btnSendGroupMsg;
    /**
     * Ids of the players who receive the next message. It is replaced with a fresh array at each
     * send, so ids from an earlier send are never carried over.
     */
    private JSONArray jsonArray = new JSONArray();
    /**
     * One dialog serves both the list load and the send, and each callback dismisses it whether
     * the request succeeds or fails.
     */
    private Progress progress;
    /**
     * Null until the first load reply arrives. A failed load leaves it as it was, and a later
     * reply replaces it, dropping any ticks made on the old list.
     */
    private PlayerListModal playerListModal;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_message, container, false);
        SessionManagement sessionManagement = new SessionManagement(getActivity());
        initUI(view);
        // As in the private tab, only a personal trainer ("1") gets the send button.
        if (sessionManagement.getUserIsPersonalTrainer().equals("1")) {
            btnSendGroupMsg.setVisibility(View.VISIBLE);
        } else {
            btnSendGroupMsg.setVisibility(View.GONE);
        }
        // The list is requested as soon as the view exists, so the picker can open on the first
        // tap if the reply has arrived; callPlayersAPI does its own connectivity check.
        callPlayersAPI();
        return view;
    }

    private void initUI(View v) {
        progress = new Progress(getActivity());
        Objects.requireNonNull(progress.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        edtGroupMsgTo = v.findViewById(R.id.edtGroupMsgTo);
        edtGroupMsgText = v.findViewById(R.id.edtGroupMsgText);
        btnSendGroupMsg = v.findViewById(R.id.btnSendGroupMsg);
        edtGroupMsgTo.setOnClickListener(this);
        // Only the recipient field and the send button get listeners; the message text is read
        // only at send time.
        btnSendGroupMsg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edtGroupMsgTo:
                if (Helper.isConnected(Objects.requireNonNull(getActivity()))) {
                    if (playerListModal == null) {
                        // The list did not load when the page opened, so it is asked for again.
                        callPlayersAPI();
                    } else if (playerListModal.getData() != null) {
                        // A list that loaded but is empty gets a toast instead of an empty dialog.
                        if (playerListModal.getData().size() > 0) {
                            openClientDialog();
                        } else {
                            Toast.makeText(getActivity(), "No record found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A reply without a data list, such as an error reply stored by
                        // callPlayersAPI, leaves getData null, so its message is shown instead.
                        Toast.makeText(getActivity(), playerListModal.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Network error", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnSendGroupMsg:
                // Checks run in this order: text, connection, recipient field, then ticked ids,
                // and the first failure shows its own toast. For example, empty text with no
                // network shows "Please enter some text".
                if (!edtGroupMsgText.getText().toString().trim().isEmpty()) {
                    if (Helper.isConnected(Objects.requireNonNull(getActivity()))) {
                        // The recipient array is rebuilt on every send.
                        jsonArray = new JSONArray();
                        // The field shows the names picked in the dialog and is cleared after a
                        // send, so an empty field means nobody is picked.
                        if (!edtGroupMsgTo.getText().toString().trim().isEmpty()) {
                            if (playerListModal != null && playerListModal.getData() != null && playerListModal.getData().size() > 0) {
                                for (int i = 0; i < playerListModal.getData().size(); i++) {
                                    // Only ticked entries add their id; with three players where
                                    // the first and third are ticked, jsonArray becomes [id1,
                                    // id3].
                                    if (playerListModal.getData().get(i).isSelected()) {
                                        jsonArray.put(playerListModal.getData().get(i).getId());
                                    }
                                }
                                // An empty array here means the field has text but no entry is
                                // ticked, so nothing is sent.
                                if (jsonArray.length() > 0) {
                                    sendTextMessage(edtGroupMsgText.getText().toString().trim());
                                } else {
                                    Toast.makeText(getActivity(), "Please select receiver first", Toast.LENGTH_SHORT).show();
                                }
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
     * Sends {"message": text, "clients": [id, ...]} with every selected player's id, so one
     * request reaches all of them.
     */
    private void sendTextMessage(String messageText) {
        progress.show();
        // put throws JSONException only for a null name or a non-finite number, and neither occurs
        // here, so both keys are set.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message", messageText);
            jsonObject.put("clients", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SessionManagement sessionManagement = new SessionManagement(getActivity());
        // The Authorization value is the session's token type and token joined by one space, so
        // type T and token X give "T X".
        AndroidNetworking.post(Constants.SEND_MESSAGE_LIST)
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        SendMessageModel sendMessageModel = new Gson().fromJson(response, SendMessageModel.class);
                        // On success both fields are cleared but the ticks stay set, so reopening
                        // the picker shows the last recipients still ticked while the field is
                        // empty.
                        if (!sendMessageModel.isError()) {
                            edtGroupMsgText.setText("");
                            edtGroupMsgTo.setText("");
                            Toast.makeText(getActivity(), "Successfully sent", Toast.LENGTH_SHORT).show();
                        } else {
                            // An "expired" message calls Helper.logoutAdapterAPI and then still
                            // shows the message as a toast.
                            if (sendMessageModel.getMessage().equals("expired")) {
                                Helper.logoutAdapterAPI(getActivity());
                            }
                            Toast.makeText(getActivity(), sendMessageModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        progress.dismiss();
                        // Gson gives null for a missing body (connection failure); an error page
                        // that is not JSON is taken the same way.
                        SendMessageModel sendMessageModel = null;
                        try {
                            sendMessageModel = new Gson().fromJson(anError.getErrorBody(), SendMessageModel.class);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        if (sendMessageModel != null) {
                            Toast.makeText(getActivity(), sendMessageModel.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "Network error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void callPlayersAPI() {
        // Without a connection nothing is sent, and playerListModal is left as it was.
        if (Helper.isConnected(Objects.requireNonNull(getActivity()))) {
            SessionManagement sessionManagement = new SessionManagement(getActivity());
            progress.show();
            AndroidNetworking.get(Constants.GET_LIST_OF_PLAYERS)
                    .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progress.dismiss();
                            if (response != null) {
                                // Any earlier list and its ticks are replaced as soon as a
                                // non-null reply arrives, even when the reply flags an error; the
                                // click handler then shows that error's message.
                                playerListModal = new Gson().fromJson(response.toString(), PlayerListModal.class);
                                if (playerListModal.isError()) {
                                    if (playerListModal.getMessage().equals("expired")) {
                                        Helper.logoutAdapterAPI(getActivity());
                                    }
                                    Toast.makeText(getActivity(), playerListModal.getMessage(), Toast.LENGTH_SHORT).show();
                                } else if (playerListModal.getData() != null) {
                                    // Nobody is picked when the list arrives.
                                    for (int i = 0; i < playerListModal.getData().size(); i++) {
                                        // Because of this reset, ticks never survive a reload.
                                        playerListModal.getData().get(i).setSelected(false);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(ANError e) {
                            progress.dismiss();
                            // A local model, so a failed request keeps a list loaded earlier. An
                            // error page that is not JSON counts as no body.
                            PlayerListModal errorModel = null;
                            try {
                                errorModel = new Gson().fromJson(e.getErrorBody(), PlayerListModal.class);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            if (errorModel != null) {
                                Toast.makeText(getActivity(), errorModel.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "Network error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(), "Network error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog shows the same list object the send step reads, so ticking a box changes the
     * recipients directly. Any number of boxes can be ticked.
     */
    private void openClientDialog() {
        // A new Dialog and adapter are made on every open, and the rows show the current flags, so
        // earlier ticks reappear.
        final Dialog exercisesDialog = new Dialog(Objects.requireNonNull(getActivity()));
        exercisesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exercisesDialog.setCancelable(true);
        exercisesDialog.setContentView(R.layout.dialog);
        // The recycler and the submit text are looked up in the dialog's own layout, not in the
        // fragment view.
        RecyclerView categoryRecycler = exercisesDialog.findViewById(R.id.categoryRecycler);
        TextView submitTv = exercisesDialog.findViewById(R.id.submitTv);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        categoryRecycler.setAdapter(new CategoryAdapter());
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes first; the field is then rebuilt from all ticked entries, not
                // only those changed this time.
                exercisesDialog.cancel();
                ArrayList<String> categoryNameArray = new ArrayList<>();
                // The caller opens the dialog only after checking that getData has entries.
                for (int i = 0; i < playerListModal.getData().size(); i++) {
                    if (playerListModal.getData().get(i).isSelected()) {
                        categoryNameArray.add(playerListModal.getData().get(i).getFirst_name());
                    }
                }
                // With no ticks the field is cleared, which makes the send step ask for a receiver
                // name.
                if (categoryNameArray.size() == 0) {
                    edtGroupMsgTo.setText("");
                } else {
                    // "[Ann, Bob]" becomes "Ann, Bob".
                    String categoryNameStr = categoryNameArray.toString();
                    categoryNameStr = categoryNameStr.replace("[", "");
                    categoryNameStr = categoryNameStr.replace("]", "");
                    edtGroupMsgTo.setText(categoryNameStr);
                }
            }
        });
        exercisesDialog.show();
    }

    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row holds one checkbox and the player's first name, inflated with the
            // fragment's inflater.
            View view = getLayoutInflater().inflate(R.layout.category_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            // The tick is set from the model on every bind, so a recycled row never keeps an old one.
            holder.categoryName.setText(playerListModal.getData().get(position).getFirst_name());
            holder.checkBox.setChecked(playerListModal.getData().get(position).isSelected());
            // A new listener is set on every bind, and it reads getAdapterPosition at click time,
            // so the tick lands on the entry the row shows now and not the one it was first bound
            // to.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the private tab, the other boxes keep their state.
                    playerListModal.getData().get(holder.getAdapterPosition()).setSelected(holder.checkBox.isChecked());
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the live list, so the dialog has one row per loaded player.
            return playerListModal.getData().size();
        }

        /**
         * Holds one row's views so that binding does not look them up again.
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
