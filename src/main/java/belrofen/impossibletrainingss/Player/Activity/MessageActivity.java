/*
 * Shows a chat with one trainer, whose name and picture come from shared preferences, and loads
 * the messages of the room whose id is stored under ROOM_ID. onCreate fetches the list through
 * callGetMessageAPI when a room id is set. A successful reply replaces messageModel, and a new
 * ChatMessageAdapter reads that field directly. sendTextMessage picks its endpoint and body by
 * whether a room id exists, and after a successful send it reloads the list. When no room id
 * existed, it first stores the first id from the reply as ROOM_ID. The isRefresh flag decides
 * whether the progress dialog or the swipe spinner is shown and closed around a fetch.
 */
package belrofen.impossibletrainingss.Player.Activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.squareup.picasso.Picasso;

import belrofen.impossibletrainingss.Models.MessageModel;
import belrofen.impossibletrainingss.Models.SendMessageModel;
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Helper;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;
import belrofen.impossibletrainingss.Utils.SharedPreference;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* * ##########################################################################################
 * MessageActivity
 * ##########################################################################################*/
public class MessageActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private EditText mUserMessage;
    private ImageView mSendButton, backImg;

    private Progress progressDialog;
    /**
     * Null until the first fetch whose reply has no error. The adapter dereferences it in every
     * call, so an adapter is only attached right after this field is assigned.
     */
    private MessageModel messageModel;
    /**
     * Set by a pull-to-refresh. While it is true, fetches skip the progress dialog and stop the
     * swipe spinner instead of dismissing the dialog.
     */
    private boolean isRefresh = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SharedPreference sharedPreference;
    private SessionManagement sessionManagement;
    private TextView headerText;

    /**
     * Holds the IS_EXIT preference, read once in onCreate. The value "1" makes both back paths end
     * the whole process with System.exit instead of only closing this screen.
     */
    private String isExit = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messaging_fragment);
        sessionManagement = new SessionManagement(getApplicationContext());
        sharedPreference = SharedPreference.getInstance(getApplicationContext());
        // Read once here, so a later change to IS_EXIT has no effect while this screen is open.
        isExit = sharedPreference.getString("IS_EXIT", "");
        // Must run before the header text is set and before any fetch, because it finds the views
        // and creates the progress dialog that callGetMessageAPI shows.
        initUI();
        headerText.setText(sharedPreference.getString("TRAINER_NAME",""));
        // A room id of 0, the default, means no conversation exists yet. Nothing is loaded and the
        // list stays empty until a first message is sent.
        if (sharedPreference.getInteger("ROOM_ID", 0) != 0) {
            if (Helper.isConnected(getApplicationContext())) {
                callGetMessageAPI(sharedPreference.getInteger("ROOM_ID", 0));
            } else
                Toast.makeText(this, "Network error", Toast.LENGTH_SHORT).show();
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (sharedPreference.getInteger("ROOM_ID", 0) != 0) {
                    if (Helper.isConnected(getApplicationContext())) {
                        // Set before the call so the fetch leaves the dialog hidden. The return
                        // skips the setRefreshing(false) below, so the spinner keeps turning until
                        // a response callback stops it.
                        isRefresh = true;
                        callGetMessageAPI(sharedPreference.getInteger("ROOM_ID", 0));
                        return;
                    }else
                        Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_SHORT).show();
                }
                // Nothing to fetch (no room yet, or offline): the spinner stops here.
                swipeRefreshLayout.setRefreshing(false);
            }
        });


    }


    /* * ##########################################################################################
     * GET THE MESSAGE
     * ##########################################################################################*/
    private void callGetMessageAPI(int roomId) {
        // On the first load the dialog blocks the screen. During a pull-to-refresh the swipe
        // spinner is already showing.
        if (!isRefresh) {
            progressDialog.show();
        }
        // The URL is the list endpoint plus "/" and the room id, so room 42 gives GET_MESSAGE_LIST
        // + "/42". The Authorization header is the token type, a space, then the access token.
        AndroidNetworking.get(Constants.GET_MESSAGE_LIST + "/" + roomId)
                .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        if (!isRefresh) {
                            progressDialog.dismiss();
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // The whole list is replaced on every fetch that has no error and the
                        // adapter reads messageModel directly, so this field must be set before
                        // the adapter is attached; an error reply leaves the list shown.
                        MessageModel model = new Gson().fromJson(new JsonParser().parse(response), MessageModel.class);
                        if (!model.isError()) {
                            messageModel = model;
                            LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
                            // Anchors the content to the bottom, so the view opens on the last
                            // item of the list.
                            llm.setStackFromEnd(true);
                            recyclerView.setLayoutManager(llm);
                            // A new layout manager and adapter are attached on each fetch rather
                            // than updating the old ones, so the view is rebuilt from the new
                            // messageModel.
                            recyclerView.setAdapter(new ChatMessageAdapter());

                        } else {
                            // A message of exactly "expired" starts the logout through Helper. The
                            // toast with the message is still shown afterwards.
                            if (model.getMessage().equals("expired"))
                                Helper.logoutAdapterAPI(MessageActivity.this);
                            Toast.makeText(MessageActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(ANError errorResponse) {
                        // Dismissed before the isRefresh check as well, so on this path the dialog
                        // is closed even during a refresh.
                        progressDialog.dismiss();
                        if (!isRefresh) {
                            progressDialog.dismiss();
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // The error body is parsed with the same model as a success, so a failed
                        // request whose body still says no error is rendered as a normal list. A
                        // body with an error, a missing body (no connection) or one that is not
                        // JSON (an error page) leaves the list as it is.
                        MessageModel model;
                        try {
                            model = new Gson().fromJson(new JsonParser().parse(errorResponse.getErrorBody()), MessageModel.class);
                        } catch (Exception e) {
                            Toast.makeText(MessageActivity.this, "Network error", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!model.isError()) {
                            messageModel = model;
                            LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
                            llm.setStackFromEnd(true);
                            recyclerView.setLayoutManager(llm);
                            recyclerView.setAdapter(new ChatMessageAdapter());
                        } else {
                            Toast.makeText(MessageActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /* * ##########################################################################################
     * INIT VARIABLES
     * ##########################################################################################*/
    private void initUI() {
        // The dialog's window gets a transparent background, and requireNonNull throws if the
        // dialog has no window. Because it cannot be cancelled by back or by an outside touch,
        // only the request callbacks close it.
        progressDialog = new Progress(this);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        recyclerView = findViewById(R.id.recyclerView);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        headerText = findViewById(R.id.headerText);
        mUserMessage = findViewById(R.id.user_message);
        backImg = findViewById(R.id.backImg);
        mSendButton = findViewById(R.id.send_button);
        // Called only after every view above is found, since the listeners capture backImg and
        // mSendButton.
        setListeners();

    }

    @Override
    public void onBackPressed() {

        // With "1", System.exit ends the process after finish, so super.onBackPressed is reached
        // only in the other branch. There it runs after finish.
        if (isExit.equals("1")) {

            finish();
            System.exit(0);
        } else {
            finish();
        }
        super.onBackPressed();
    }

    /* * ##########################################################################################
     * SET THE LISTENERS
     * ##########################################################################################*/
    private void setListeners() {

        // Matches the exit rule of onBackPressed without calling the superclass.
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExit.equals("1")) {

                    finish();
                    System.exit(0);
                } else {
                    finish();
                }
            }
        });

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed before the length check, so input made only of spaces shows
                // the enter-some-text toast and sends nothing.
                if (mUserMessage.getText().toString().trim().length() > 0) {
                    // With a room id the message goes to the individual endpoint. Without one it
                    // goes to SEND_MESSAGE_LIST, whose reply supplies the room id.
                    if (sharedPreference.getInteger("ROOM_ID", 0) != 0) {
                        if (Helper.isConnected(getApplicationContext())) {
                            sendTextMessage(mUserMessage.getText().toString().trim(), Constants.SEND_MESSAGE_INDIVIDUALLY_LIST);
                        } else
                            Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_SHORT).show();
                    } else {
                        if (Helper.isConnected(getApplicationContext())) {
                            sendTextMessage(mUserMessage.getText().toString().trim(), Constants.SEND_MESSAGE_LIST);
                        }else
                            Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(MessageActivity.this, getString(R.string.enter_some_text_msg), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /* * ##########################################################################################
     * SEND THE MESSAGE
     * ##########################################################################################*/
    private void sendTextMessage(String message, final String api) {
        // Shown for every send, whatever isRefresh holds. Each callback below dismisses it.
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message", message);
            // The body shape follows the endpoint text, not the room id. With trainer 7 and room
            // 42 this gives {"message":"hi","user_id":7,"roomId":42}; otherwise it gives
            // {"message":"hi","clients":[7]}.
            if (api.contains("send_message_individually")) {
                jsonObject.put("user_id", sharedPreference.getInteger("TRAINER_ID", 0));
                jsonObject.put("roomId", sharedPreference.getInteger("ROOM_ID", 0));
            } else {
                JSONArray jsonArray = new JSONArray();
                // put at index 0 of the empty array gives a one-element array that holds the
                // trainer id.
                jsonArray.put(0, sharedPreference.getInteger("TRAINER_ID", 0));
                jsonObject.put("clients",jsonArray );
            }

        } catch (JSONException e) {
            // Only a put above can throw here. The request is still sent with whatever fields were
            // added.
            e.printStackTrace();
        }
        AndroidNetworking.post(api)
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Logs the raw reply at error level under the tag Send_msgRes.
                        Log.e("Send_msgRes", response);
                        progressDialog.dismiss();
                        SendMessageModel sendMsgModel = new Gson().fromJson(new JsonParser().parse(response), SendMessageModel.class);
                        if (!sendMsgModel.isError()) {
                            // The input is cleared only after a send that succeeded, so on a
                            // failure the text stays for another try.
                            mUserMessage.setText("");
                            if (sharedPreference.getInteger("ROOM_ID", 0) != 0) {
                                if (Helper.isConnected(getApplicationContext()))
                                    callGetMessageAPI(sharedPreference.getInteger("ROOM_ID", 0));
                                else
                                    Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_SHORT).show();
                            }
                            else {
                               if(Helper.isConnected(getApplicationContext())){
                                   // Stored before the fetch so later sends use the individual
                                   // endpoint and pull-to-refresh finds a room. When offline at
                                   // this point, the id is not stored at all.
                                   sharedPreference.putInteger("ROOM_ID", sendMsgModel.getData().get(0));
                                   callGetMessageAPI(sendMsgModel.getData().get(0));
                               }else
                                   Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            if (sendMsgModel.getMessage().equals("expired"))
                                Helper.logoutAdapterAPI(MessageActivity.this);
                            Toast.makeText(MessageActivity.this, sendMsgModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError errorResponse) {
                        progressDialog.dismiss();
                        // A missing body (no connection) or one that is not JSON (an error page)
                        // has no message of its own; the typed text stays for another try.
                        try {
                            Toast.makeText(MessageActivity.this, new Gson().fromJson(new JsonParser().parse(errorResponse.getErrorBody()), SendMessageModel.class).getMessage(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(MessageActivity.this, "Network error", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

    }

    /* * ##########################################################################################
     * MESSAGE ADAPTER
     * ##########################################################################################*/
    class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MessageHolder> {

        @Override
        public int getItemCount() {
            // Counts the items of the current messageModel, which the fetch assigns before this
            // adapter is created.
            return messageModel.getData().size();
        }

        @NonNull
        @Override
        public MessageHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Every row uses the same layout, which holds both a "mine" and an "other" half.
            // onBindViewHolder hides the half that does not apply.
            return new MessageHolder(LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_mine_message, viewGroup, false));
        }


        @Override
        public void onBindViewHolder(@NonNull MessageHolder viewHolder, int i) {
            // The created_at value is formatted through Helper once, and the text is used by
            // whichever half is shown.
            String serverTime = Helper.parseDateToddMMyyyy(messageModel.getData().get(i).getCreated_at());

            // The sender id is turned into a string and compared, ignoring case, with the
            // session's user id. A match means the message is the user's own and goes to the my_
            // half with the user's profile picture.
            if (String.valueOf(messageModel.getData().get(i).getSender_id()).equalsIgnoreCase(sessionManagement.getUserid())) {
                viewHolder.other_layout.setVisibility(View.GONE);
                viewHolder.my_layout.setVisibility(View.VISIBLE);
                // Loads into a 200 by 200 image, showing the placeholder until the picture
                // arrives.
                Picasso.get().load(sessionManagement.getUserProfilePic()).placeholder(R.drawable.profile_placeholder_new).resize(200, 200).into(viewHolder.my_profile_image);
                viewHolder.my_tv_message.setText(messageModel.getData().get(i).getMessage());
                viewHolder.my_tv_time.setText(serverTime);
            } else {
                viewHolder.other_layout.setVisibility(View.VISIBLE);
                viewHolder.my_layout.setVisibility(View.GONE);
                // The trainer picture is requested only when the stored value is not empty and not
                // the literal text "null". Otherwise no load is made for this row.
                if (!sharedPreference.getString("TRAINER_PIC","").equals("") && sharedPreference.getString("TRAINER_PIC","")!=null && !sharedPreference.getString("TRAINER_PIC","").equals("null")) {
                    Picasso.get().load(sharedPreference.getString("TRAINER_PIC","")).placeholder(R.drawable.profile_placeholder_new).resize(200, 200).into(viewHolder.other_profile_image);
                }
                viewHolder.other_tv_message.setText(messageModel.getData().get(i).getMessage());
                viewHolder.other_tv_time.setText(serverTime);
            }

        }

        /**
         * Caches both halves of a row so binding can switch between them without looking up views
         * again.
         */
        class MessageHolder extends RecyclerView.ViewHolder {
            private TextView my_tv_message, my_tv_time, other_tv_message, other_tv_time;
            private ImageView my_profile_image, other_profile_image;
            private RelativeLayout my_layout, other_layout;

            MessageHolder(@NonNull View itemView) {
                super(itemView);
                my_tv_message = itemView.findViewById(R.id.my_tv_message);
                my_tv_time = itemView.findViewById(R.id.my_tv_time);
                other_tv_message = itemView.findViewById(R.id.other_tv_message);
                other_tv_time = itemView.findViewById(R.id.other_tv_time);
                my_profile_image = itemView.findViewById(R.id.my_profile_image);
                other_profile_image = itemView.findViewById(R.id.other_profile_image);
                my_layout = itemView.findViewById(R.id.my_layout);
                other_layout = itemView.findViewById(R.id.other_layout);
            }
        }
    }
}
