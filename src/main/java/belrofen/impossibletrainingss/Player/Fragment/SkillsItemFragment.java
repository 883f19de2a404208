/*
 * Shows one skill's groups of training items for the logged-in player and lets the player set
 * three checks on each item, play an item's video, and read, send and edit the item's notes.
 * callSkillsItemApi fetches the groups for the SKILLS_ID stored in shared preferences into
 * skillsModel, which every adapter reads by index. The outer adapter lists the groups and expands
 * a group into a nested WorkingItemAdapter bound to that group's index. A check tap changes the
 * model and the images at once, PUTs the change, and on success reloads the whole list;
 * openPosition keeps the tapped group open through that reload. The notes dialog copies one item's
 * notes into notesArrayList, which the dialog's adapter, the send call and the edit popup all
 * share.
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
import belrofen.impossibletrainingss.Models.SkillsItemModel;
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

public class SkillsItemFragment extends Fragment {

    private RecyclerView skillsRecycler;
    private RecyclerView rvNotesWorkoutLogs;
    private SkillsItemAdapter skillsAdapter;
    /**
     * Notes of the item whose dialog is open. A comment tap replaces it, a successful send appends
     * to it, and a successful edit changes one entry's message in place.
     */
    private ArrayList<NotesModel> notesArrayList;

    private SwipeRefreshLayout swipeRefreshLayout;
    private SessionManagement sessionManagement;
    private TextView headerText, subheaderTimeText;
    private Progress progressDialog;
    private SharedPreference sharedPreference;
    /**
     * Last successful list reply. Both item adapters index into it by group and item position, so
     * it is replaced only when a reply has no error flag.
     */
    private SkillsItemModel skillsModel;
    /**
     * Stays -1 until the first check tap, then holds the index of the group whose check was tapped
     * last. setAdapter uses -1 to choose between building a new adapter and notifying the current
     * one, and onBindViewHolder opens the row at this index.
     */
    int openPosition = -1;
    /**
     * String last placed in a check request body. Only the six check listeners write it.
     */
    String value = "";
    /**
     * Index in notesArrayList of the last note sent by the logged-in user, or -1 if there is none.
     * Only the row at this index shows the edit button.
     */
    private int lastMsgPosOfCurrentlyLoggedInuser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.skills_fragment, container, false);
        sessionManagement = new SessionManagement(getActivity());
        sharedPreference = SharedPreference.getInstance(getActivity());
        // The title comes from the SKILLS_NAME preference and is written through a static field of
        // the activity.
        PlayerHomeActivity.headerTitle.setText(sharedPreference.getString("SKILLS_NAME", ""));
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        progressDialog = new Progress(getActivity());
        // requireNonNull throws at once if the dialog has no window, instead of failing later on a
        // null.
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        skillsRecycler = view.findViewById(R.id.skillsRecycler);
        headerText = view.findViewById(R.id.headerText);
        subheaderTimeText = view.findViewById(R.id.subheaderTimeText);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // A pull reloads the list; the progress dialog shows the reload, so the pull's own spinner
        // stops at once (offline too).
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            callSkillsItemApi();
        });
        // First load, made as soon as the views are found.
        callSkillsItemApi();
    }

    private void callSkillsItemApi() {
        // When offline, the only result is a toast and the list shown is not touched.
        // requireNonNull throws if the fragment is no longer attached to an activity.
        if (Helper.isConnected(Objects.requireNonNull(getActivity()))) {
            progressDialog.show();
            // The URL ends with the SKILLS_ID preference, or 0 if none is stored. The header is
            // the token type, a space, then the token, for example "Bearer abc".
            AndroidNetworking.get(Constants.GET_METHOD_LIST + "/" + sharedPreference.getInteger("SKILLS_ID", 0))
                    .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // The user left before the reply: there is no screen to show it on.
                            if (!isAdded()) return;
                            progressDialog.dismiss();
                            swipeRefreshLayout.setRefreshing(false);
                            // The body is parsed into a tree and then mapped. A body that is not
                            // JSON throws here, inside the listener.
                            SkillsItemModel model = new Gson().fromJson(new JsonParser().parse(response), SkillsItemModel.class);
                            // An error message of "expired" logs the user out; the message is
                            // shown as a toast in every error case, and the list shown stays.
                            if (model.isError()) {
                                if (model.getMessage().equals("expired")) {
                                    Helper.logoutAdapterAPI(getActivity());
                                }
                                Toast.makeText(getActivity(), model.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                // skillsModel is replaced only on this path, so an error reply
                                // leaves the adapters reading the previous list.
                                skillsModel = model;
                                // count the items of each group that have all three player checks set
                                for (int i = 0; i < skillsModel.getData().size(); i++) {
                                    int sum = 0;
                                    for (int j = 0; j < skillsModel.getData().get(i).getItems().size(); j++) {
                                        if (skillsModel.getData().get(i).getItems().get(j).getPcheck1().equalsIgnoreCase("1") &&
                                                skillsModel.getData().get(i).getItems().get(j).getPcheck2().equalsIgnoreCase("1") &&
                                                skillsModel.getData().get(i).getItems().get(j).getPcheck3().equalsIgnoreCase("1")) {
                                            sum++;
                                        }
                                    }
                                    // The count is stored as a string. For example, a group of 5
                                    // items in which 2 have pcheck1, pcheck2 and pcheck3 all "1"
                                    // gets "2", which its row shows as "2/5".
                                    skillsModel.getData().get(i).setCount(String.valueOf(sum));
                                }
                                setAdapter();
                            }
                        }

                        @Override
                        public void onError(ANError e) {
                            if (!isAdded()) return;
                            swipeRefreshLayout.setRefreshing(false);
                            progressDialog.dismiss();
                            // The error body is parsed as the same model, so the toast shows the
                            // server's message field; skillsModel keeps the list shown. A missing
                            // body (no connection) or one that is not JSON (an error page) has no
                            // message.
                            try {
                                Toast.makeText(getActivity(), new Gson().fromJson(new JsonParser().parse(e.getErrorBody()), SkillsItemModel.class).getMessage(), Toast.LENGTH_SHORT).show();
                            } catch (Exception exception) {
                                Toast.makeText(getActivity(), "Network error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else
            Toast.makeText(getActivity(), "No Internet connection", Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("SetTextI18n")
    private void setAdapter() {
        // With no groups, a toast is shown and the old adapter and header text stay as they were.
        if (skillsModel.getData().size() > 0) {
            // The header shows the server's own count and time fields as given. For example, a
            // time of "12" reads "12 hours trained".
            headerText.setText(skillsModel.getCount());
            subheaderTimeText.setText(skillsModel.getTime() + " hours trained");
            // A new layout manager and adapter collapse every row. Once a check has been tapped,
            // openPosition is not -1, so the same adapter is notified instead: every row rebinds
            // and the row at openPosition stays open. A pull before any check tap therefore
            // rebuilds the list.
            if (openPosition == -1) {
                skillsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                skillsAdapter = new SkillsItemAdapter();
                skillsRecycler.setAdapter(skillsAdapter);
            } else
                skillsAdapter.notifyDataSetChanged();

        } else
            Toast.makeText(getActivity(), "You don't have any trainer.", Toast.LENGTH_SHORT).show();
    }

    /**
     * One row per group, showing the group's name and "done/total" count. Tapping a row shows or
     * hides the group's items in a nested list.
     */
    class SkillsItemAdapter extends RecyclerView.Adapter<SkillsItemAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.training_item_adapter, parent, false);
            return new ViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // icon_1 is hidden in every row on this screen.
            holder.icon_1.setVisibility(View.GONE);
            String total = String.valueOf(skillsModel.getData().get(position).getItems().size());
            holder.countTv.setText(skillsModel.getData().get(position).getCount() + "/" + total);
            holder.tvClients.setText(skillsModel.getData().get(position).getName());

            // After a rebind, the open state comes only from openPosition. The nested adapter is
            // built again on each bind, so it reads the current skillsModel.
            if (position == openPosition) {
                holder.more.setRotation(90);
                holder.workingLogsItemRecycler.setVisibility(View.VISIBLE);
                if (skillsModel.getData().get(openPosition).getItems().size() > 0) {
                    holder.workingLogsItemRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                    WorkingItemAdapter skillsItemDependsAdapter = new WorkingItemAdapter(position);
                    holder.workingLogsItemRecycler.setAdapter(skillsItemDependsAdapter);
                } else
                    Toast.makeText(getActivity(), "There are no item.", Toast.LENGTH_SHORT).show();

            } else {
                holder.more.setRotation(0);
                holder.workingLogsItemRecycler.setVisibility(View.GONE);
            }

            // A tap toggles by the nested list's current visibility and does not change
            // openPosition. A row opened by a tap therefore returns to the state that openPosition
            // gives it whenever it is bound again, for example after scrolling or a reload.
            holder.layout_training.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.workingLogsItemRecycler.getVisibility() == View.VISIBLE) {
                        holder.more.setRotation(0);
                        holder.workingLogsItemRecycler.setVisibility(View.GONE);
                    } else {
                        holder.more.setRotation(90);
                        holder.workingLogsItemRecycler.setVisibility(View.VISIBLE);
                        // With an empty group, the row still opens and the more view still turns,
                        // but a toast is shown and no nested adapter is set.
                        if (skillsModel.getData().get(position).getItems().size() > 0) {
                            holder.workingLogsItemRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                            WorkingItemAdapter skillsItemDependsAdapter = new WorkingItemAdapter(position);
                            holder.workingLogsItemRecycler.setAdapter(skillsItemDependsAdapter);
                        } else
                            Toast.makeText(getActivity(), "There are no item.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The group whose id matches the METHODOLICAL_ID preference is opened on every bind.
            // This step runs after the branches above, so it opens that group even when the group
            // is not at openPosition. The more view's rotation is not changed here.
            if (sharedPreference.getInteger("METHODOLICAL_ID", 0) == skillsModel.getData().get(position).getId()) {
                if (skillsModel.getData().get(position).getItems() != null && skillsModel.getData().get(position).getItems().size() > 0) {
                    holder.workingLogsItemRecycler.setVisibility(View.VISIBLE);
                    holder.workingLogsItemRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                    WorkingItemAdapter skillsItemDependsAdapter = new WorkingItemAdapter(position);
                    holder.workingLogsItemRecycler.setAdapter(skillsItemDependsAdapter);
                } else
                    Toast.makeText(getActivity(), "There are no item.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public int getItemCount() {
            return skillsModel.getData().size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvClients;
            private TextView countTv;
            private ImageView icon_1;
            private ImageView more;
            private RecyclerView workingLogsItemRecycler;
            private RelativeLayout layout_training;

            ViewHolder(View itemView) {
                super(itemView);
                tvClients = itemView.findViewById(R.id.tvClients);
                countTv = itemView.findViewById(R.id.countTv);
                icon_1 = itemView.findViewById(R.id.icon_1);
                more = itemView.findViewById(R.id.more);
                layout_training = itemView.findViewById(R.id.layout_training);
                workingLogsItemRecycler = itemView.findViewById(R.id.workingLogsItemRecycler);
            }
        }
    }

    /**
     * Lists the items of the single group at index pos, which is fixed when the adapter is built.
     * The outer adapter builds a new one on each bind or expand, so the positions it reads always
     * come from the current skillsModel.
     */
    class WorkingItemAdapter extends RecyclerView.Adapter<WorkingItemAdapter.ViewHolder> {

        private int pos;

        WorkingItemAdapter(int pos) {
            this.pos = pos;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.skills_item_fragment, parent, false);
            return new ViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.tvClientss.setText(skillsModel.getData().get(pos).getItems().get(position).getName());

            // A tcheck of "1" shows imgSMSisUnChekedBytrainer; any other value shows
            // imgSMSisChekedBytrainer. Only the second image gets a tap listener, and that
            // listener only shows a toast, so nothing on this screen changes tcheck.
            if (skillsModel.getData().get(pos).getItems().get(position).getTcheck().equalsIgnoreCase("1")) {
                holder.imgSMSisUnChekedBytrainer.setVisibility(View.VISIBLE);
                holder.imgSMSisChekedBytrainer.setVisibility(View.GONE);
            } else {
                holder.imgSMSisUnChekedBytrainer.setVisibility(View.GONE);
                holder.imgSMSisChekedBytrainer.setVisibility(View.VISIBLE);
            }
            holder.imgSMSisChekedBytrainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getActivity(), "This check only for trainer so you can't check this.", Toast.LENGTH_SHORT).show();
                }
            });

            // An item with no video keeps the icon's space but hides it (INVISIBLE, not GONE). The
            // tap listener below is still attached.
            if (skillsModel.getData().get(pos).getItems().get(position).getVideo() == null)
                holder.videoPlay.setVisibility(View.INVISIBLE);
            else
                holder.videoPlay.setVisibility(View.VISIBLE);

            holder.videoPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's name is stored under VIDEO_NAME in shared preferences before
                    // extraction of the video URL starts.
                    sharedPreference.putString("VIDEO_NAME", skillsModel.getData().get(pos).getItems().get(position).getName());
                    performClick(skillsModel.getData().get(pos).getItems().get(position).getVideo());
                }
            });

            holder.commentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new list is made on each tap, so notes from an item opened earlier do not
                    // carry over.
                    notesArrayList = new ArrayList<>();
                    setNewArrayList(skillsModel.getData().get(pos).getItems().get(position).getNotes());
                    // With no notes the dialog is not opened at all, because openDialog reads the
                    // first note for its title.
                    if (skillsModel.getData().get(pos).getItems().get(position).getNotes().size() > 0) {
                        openDialog(skillsModel.getData().get(pos).getItems().get(position), position);
                    }
                }
            });

            // Each of the three checks has a pair of images, and exactly one of the pair is shown.
            // A value of "1" shows the check image; any other string, empty included, shows the
            // uncheck image. A null value would throw on equalsIgnoreCase.
            if (skillsModel.getData().get(pos).getItems().get(position).getPcheck1().equalsIgnoreCase("1")) {
                holder.firstPUnCheck.setVisibility(View.GONE);
                holder.firstPCheck.setVisibility(View.VISIBLE);
            } else {
                holder.firstPUnCheck.setVisibility(View.VISIBLE);
                holder.firstPCheck.setVisibility(View.GONE);
            }

            if (skillsModel.getData().get(pos).getItems().get(position).getPcheck2().equalsIgnoreCase("1")) {
                holder.secondPUnCheck.setVisibility(View.GONE);
                holder.secondPCheck.setVisibility(View.VISIBLE);
            } else {
                holder.secondPUnCheck.setVisibility(View.VISIBLE);
                holder.secondPCheck.setVisibility(View.GONE);
            }

            if (skillsModel.getData().get(pos).getItems().get(position).getPcheck3().equalsIgnoreCase("1")) {
                holder.thirdPCheck.setVisibility(View.VISIBLE);
                holder.thirdPUnCheck.setVisibility(View.GONE);
            } else {
                holder.thirdPCheck.setVisibility(View.GONE);
                holder.thirdPUnCheck.setVisibility(View.VISIBLE);
            }

            // All six check listeners use the same order of steps. They set openPosition to this
            // group, change the flag in the model, swap the two images at once, then send the PUT.
            // A successful PUT reloads the whole list, and openPosition makes that reload keep
            // this group open.
            holder.firstPUnCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPosition = pos;
                    skillsModel.getData().get(pos).getItems().get(position).setPcheck1("1");
                    holder.firstPUnCheck.setVisibility(View.GONE);
                    holder.firstPCheck.setVisibility(View.VISIBLE);

                    // For this tap the body is {"check":"pcheck1","value":"0"}. The opposite tap,
                    // on firstPCheck, sends "1".
                    value = "0";
                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("check", "pcheck1");
                        jsonObject.put("value", value);

                    } catch (JSONException e) {
                        // With a constant name and a string value, put does not throw, so this
                        // catch is not reached in practice.
                        e.printStackTrace();
                    }

                    // The item's id goes into the request URL, not the body.
                    checkBoxChangeAPI(jsonObject, skillsModel.getData().get(pos).getItems().get(position).getId());
                }
            });

            // This is the reverse of the tap above: the flag becomes "0", the uncheck image shows,
            // and the body value is "1".
            holder.firstPCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPosition = pos;
                    skillsModel.getData().get(pos).getItems().get(position).setPcheck1("0");
                    holder.firstPUnCheck.setVisibility(View.VISIBLE);
                    holder.firstPCheck.setVisibility(View.GONE);

                    value = "1";
                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("check", "pcheck1");
                        jsonObject.put("value", value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    checkBoxChangeAPI(jsonObject, skillsModel.getData().get(pos).getItems().get(position).getId());
                }
            });

            // The same steps as the first pair of listeners, applied to pcheck2 and its two
            // images.
            holder.secondPUnCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPosition = pos;
                    skillsModel.getData().get(pos).getItems().get(position).setPcheck2("1");
                    value = "0";
                    holder.secondPUnCheck.setVisibility(View.GONE);
                    holder.secondPCheck.setVisibility(View.VISIBLE);

                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("check", "pcheck2");
                        jsonObject.put("value", value);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    checkBoxChangeAPI(jsonObject, skillsModel.getData().get(pos).getItems().get(position).getId());
                }
            });

            holder.secondPCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPosition = pos;
                    skillsModel.getData().get(pos).getItems().get(position).setPcheck2("0");
                    holder.secondPUnCheck.setVisibility(View.VISIBLE);
                    holder.secondPCheck.setVisibility(View.GONE);

                    value = "1";

                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("check", "pcheck2");
                        jsonObject.put("value", value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    checkBoxChangeAPI(jsonObject, skillsModel.getData().get(pos).getItems().get(position).getId());
                }
            });

            // The same steps again for pcheck3. Here the check image's visibility is set before
            // the uncheck image's, which has no effect on the result.
            holder.thirdPUnCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPosition = pos;
                    skillsModel.getData().get(pos).getItems().get(position).setPcheck3("1");
                    holder.thirdPCheck.setVisibility(View.VISIBLE);
                    holder.thirdPUnCheck.setVisibility(View.GONE);

                    value = "0";

                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("check", "pcheck3");
                        jsonObject.put("value", value);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    checkBoxChangeAPI(jsonObject, skillsModel.getData().get(pos).getItems().get(position).getId());
                }
            });

            holder.thirdPCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPosition = pos;
                    skillsModel.getData().get(pos).getItems().get(position).setPcheck3("0");
                    holder.thirdPCheck.setVisibility(View.GONE);
                    holder.thirdPUnCheck.setVisibility(View.VISIBLE);

                    value = "1";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("check", "pcheck3");
                        jsonObject.put("value", value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    checkBoxChangeAPI(jsonObject, skillsModel.getData().get(pos).getItems().get(position).getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            // The number of rows is the number of items in group pos, so an empty group gives an
            // empty nested list.
            return skillsModel.getData().get(pos).getItems().size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvClientss;
            private ImageView videoPlay, commentImage, firstPUnCheck, firstPCheck, secondPUnCheck, secondPCheck, thirdPUnCheck, thirdPCheck,
                    imgSMSisChekedBytrainer, imgSMSisUnChekedBytrainer;

            ViewHolder(View itemView) {
                super(itemView);
                tvClientss = itemView.findViewById(R.id.tvClientss);
                videoPlay = itemView.findViewById(R.id.videoPlay);
                commentImage = itemView.findViewById(R.id.commentImage);
                firstPUnCheck = itemView.findViewById(R.id.firstPUnCheck);
                firstPCheck = itemView.findViewById(R.id.firstPCheck);
                secondPUnCheck = itemView.findViewById(R.id.secondPUnCheck);
                secondPCheck = itemView.findViewById(R.id.secondPCheck);
                thirdPUnCheck = itemView.findViewById(R.id.thirdPUnCheck);
                thirdPCheck = itemView.findViewById(R.id.thirdPCheck);
                imgSMSisChekedBytrainer = itemView.findViewById(R.id.imgSMSisChekedBytrainer);
                imgSMSisUnChekedBytrainer = itemView.findViewById(R.id.imgSMSisUnChekedBytrainer);
            }
        }
    }

    /**
     * Sends the JSON body by PUT to UPDATE_ITEM_PLAYER with the item id appended. The reply body
     * is not read: success only starts a fresh list load, which recomputes the counts. When
     * offline, only a toast is shown, and the model and image changes already made stay until the
     * next successful load.
     */
    private void checkBoxChangeAPI(JSONObject jsonObject, int id) {
        if (Helper.isConnected(Objects.requireNonNull(getActivity()))) {
            progressDialog.show();
            AndroidNetworking.put(Constants.UPDATE_ITEM_PLAYER + "/" + id)
                    .addJSONObjectBody(jsonObject)
                    .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!isAdded()) return;
                            // The progress dialog is dismissed here and shown again straight away
                            // by the reload.
                            progressDialog.dismiss();
                            callSkillsItemApi();
                        }

                        @Override
                        public void onError(ANError e) {
                            if (!isAdded()) return;
                            // Clears the pull spinner. No pull starts this call, but the same step
                            // appears in the list call's error path.
                            swipeRefreshLayout.setRefreshing(false);
                            progressDialog.dismiss();
                            // The list keeps skillsModel; the message is read as in callSkillsItemApi.
                            try {
                                Toast.makeText(getActivity(), new Gson().fromJson(new JsonParser().parse(e.getErrorBody()), SkillsItemModel.class).getMessage(), Toast.LENGTH_SHORT).show();
                            } catch (Exception exception) {
                                Toast.makeText(getActivity(), "Network error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else
            Toast.makeText(getActivity(), "No Internet connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies five fields of each server note into a NotesModel and appends it to notesArrayList.
     * The caller must create the list first. An empty notes list adds nothing.
     */
    private void setNewArrayList(List<SkillsItemModel.DataBean.ItemsBean.NotesBean> notes) {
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

    /**
     * Resolves a video page URL into a stream URL with VimeoExtractor. A separate progress dialog
     * is shown while it works, and that dialog cannot be cancelled, so it stays up until the
     * success or failure callback dismisses it.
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
                            // Streams are keyed by quality label, and only the "360p" entry is
                            // used. Its URL is passed to PlayVideoActivity as the "videoPath"
                            // extra.
                            String url = video.getStreams().get("360p");
                            progress.dismiss();
                            startActivity(new Intent(getActivity(), PlayVideoActivity.class)
                                    .putExtra("videoPath", url));
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            progress.dismiss();
                            Toast.makeText(getActivity(), "Error in Parsing URL", Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        } else
            Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the notes dialog for an item; i is the item's row position. The first note's first
     * name titles the dialog.
     */
    private void openDialog(final SkillsItemModel.DataBean.ItemsBean ItemModal, final int i) {
        // The dialog cannot be cancelled by back or by an outside tap. Only imgCloseWLD closes it.
        final Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.myDialogAnimation;
        dialog.setContentView(R.layout.first_message_workout_logs);

        ImageView imgCloseWLD = dialog.findViewById(R.id.imgCloseWLD);
        TextView txtNotesSendTitle = dialog.findViewById(R.id.txtNotesSendTitle);
        rvNotesWorkoutLogs = dialog.findViewById(R.id.rvNotesWorkoutLogs);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end opens the list at its bottom, so the newest notes are in view.
        linearLayoutManager.setStackFromEnd(true);
        rvNotesWorkoutLogs.setLayoutManager(linearLayoutManager);

        imgCloseWLD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final EditText edtCmmntWLS = dialog.findViewById(R.id.edtCmmntWLS);
        Button btnSendWL = dialog.findViewById(R.id.btnSendWL);

        // The title is the first note's first name. This requires at least one note, which the
        // comment-tap listener checks before calling here.
        txtNotesSendTitle.setText(ItemModal.getNotes().get(0).getFirst_name());
        WorkoutLogsNotesRVAdapter workoutLogsNotesRVAdapter = new WorkoutLogsNotesRVAdapter();
        rvNotesWorkoutLogs.setAdapter(workoutLogsNotesRVAdapter);

        // The loop keeps the last match. For example, sender ids [5, 9, 5] with user id 5 give 2.
        // A user id that is not numeric makes Long.parseLong throw.
        lastMsgPosOfCurrentlyLoggedInuser = -1;
        for (int p = 0; p < notesArrayList.size(); p++) {
            if (notesArrayList.get(p).getSender_id() == Long.parseLong(sessionManagement.getUserid())) {
                lastMsgPosOfCurrentlyLoggedInuser = p;
            }
        }

        btnSendWL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only entry is refused with a toast. The trimmed text is
                // what gets sent.
                if (!edtCmmntWLS.getText().toString().trim().isEmpty()) {
                    // Hides the soft keyboard before the request goes out.
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    callNotesSendAPI(ItemModal, edtCmmntWLS.getText().toString().trim(), edtCmmntWLS);
                } else
                    Toast.makeText(getActivity(), "Enter some text.", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * Posts a new note to the item's room as the logged-in player.
     */
    private void callNotesSendAPI(SkillsItemModel.DataBean.ItemsBean skillsItemModel, final String msg, final EditText edtCmmntWLS) {

        // Posts the note, roomId and user_id as form fields to SEND_NOTE_INDIVIDUALLY. Only a
        // reply whose error flag is false adds the note to the open dialog.
        if (progressDialog != null) {
            progressDialog.show();
        }

        Log.e("roomId", "" + skillsItemModel.getRoomId());
        AndroidNetworking.post(Constants.SEND_NOTE_INDIVIDUALLY)
                .addBodyParameter("note", msg)
                .addBodyParameter("roomId", "" + skillsItemModel.getRoomId())
                .addBodyParameter("user_id", sessionManagement.getUserid())
                .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        EditNotesModel editNotesModel = new Gson().fromJson(new JsonParser().parse(response), EditNotesModel.class);
                        if (!editNotesModel.isError()) {
                            edtCmmntWLS.setText("");
                            NotesModel notesModel = new NotesModel();
                            notesModel.setFirst_name(sessionManagement.getUserFirstName());
                            notesModel.setLast_name(sessionManagement.getUserLastName());
                            notesModel.setSender_id(Long.parseLong(sessionManagement.getUserid()));
                            notesModel.setMessage(msg);
                            // The new note takes the id the server returns in data, so the edit
                            // popup can later PUT to EDIT_NOTE with that id.
                            notesModel.setId(editNotesModel.getData().getId());
                            notesArrayList.add(notesModel);
                            // The new note is the user's own and is the last entry, so the scan
                            // ends on the last index. For example, 3 notes before the send gives
                            // 3.
                            for (int p = 0; p < notesArrayList.size(); p++) {
                                if (notesArrayList.get(p).getSender_id() == Long.parseLong(sessionManagement.getUserid())) {
                                    lastMsgPosOfCurrentlyLoggedInuser = p;
                                }
                            }
                            // A new adapter is set instead of notifying the old one. The
                            // stack-from-end layout then opens at the bottom, where the new note
                            // is.
                            WorkoutLogsNotesRVAdapter workoutLogsNotesRVAdapter = new WorkoutLogsNotesRVAdapter();
                            rvNotesWorkoutLogs.setAdapter(workoutLogsNotesRVAdapter);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        // A missing body (no connection) or one that is not JSON (an error page)
                        // has no message of its own.
                        try {
                            EditNotesModel msgRes = new Gson().fromJson(new JsonParser().parse(anError.getErrorBody()), EditNotesModel.class);
                            Toast.makeText(getActivity(), msgRes.getMessage(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Network error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Binds notesArrayList in the dialog. The user's own notes use the right-hand layout, whose
     * views are named Trainer, and everyone else's use the left-hand layout.
     */
    class WorkoutLogsNotesRVAdapter extends RecyclerView.Adapter<WorkoutLogsNotesRVAdapter.MyViewHolder> {

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.workout_log_notes_cv, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int pos) {
            String userName;
            // The sender id is compared with the logged-in user's id, parsed from the session on
            // each bind.
            if (notesArrayList.get(pos).getSender_id() == Long.parseLong(sessionManagement.getUserid())) {
                holder.llNotesLeft.setVisibility(View.GONE);
                holder.llNotesRight.setVisibility(View.VISIBLE);

                // String.valueOf turns null into "null", so a null first name, or the literal text
                // "null", gives "", and a last name of either kind is left off. For example, "Ann"
                // with null gives "Ann", and null with "Lee" gives " Lee".
                userName = String.valueOf(notesArrayList.get(pos).getFirst_name()).equals("null") ? "" : notesArrayList.get(pos).getFirst_name();
                userName = String.valueOf(notesArrayList.get(pos).getLast_name()).equals("null") ? userName : userName + " " + notesArrayList.get(pos).getLast_name();
                holder.txtWLNUserNameTrainer.setText(userName);
                holder.txtWLNContentTrainer.setText(notesArrayList.get(pos).getMessage());
                // Only the user's most recent note can be edited. Every other own note hides the
                // edit button.
                if (pos == lastMsgPosOfCurrentlyLoggedInuser) {
                    holder.btnWLNEditTrainer.setVisibility(View.VISIBLE);
                } else {
                    holder.btnWLNEditTrainer.setVisibility(View.GONE);
                }

                holder.btnWLNEditTrainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's position and content view are passed on, so a successful edit
                        // updates this row in place.
                        editNotePopup(pos, holder.txtWLNContentTrainer);
                    }
                });
            } else {
                holder.llNotesRight.setVisibility(View.GONE);
                holder.llNotesLeft.setVisibility(View.VISIBLE);

                userName = String.valueOf(notesArrayList.get(pos).getFirst_name()).equals("null") ? "" : notesArrayList.get(pos).getFirst_name();
                userName = String.valueOf(notesArrayList.get(pos).getLast_name()).equals("null") ? userName : userName + " " + notesArrayList.get(pos).getLast_name();
                holder.txtWLNUserNamePlayer.setText(userName);
                holder.txtWLNContentPlayer.setText(notesArrayList.get(pos).getMessage());
            }
        }

        @Override
        public int getItemCount() {
            return notesArrayList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout llNotesLeft, llNotesRight;
            private TextView txtWLNUserNameTrainer, txtWLNContentTrainer, btnWLNEditTrainer,
                    txtWLNUserNamePlayer, txtWLNContentPlayer;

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
         * Opens a cancelable dialog for editing one of the user's notes. Save sends the trimmed
         * text by PUT to EDIT_NOTE with that note's id appended.
         */
        void editNotePopup(final int pos, final TextView txtWLNContentTrainer) {
            final Dialog editNote_dialog = new Dialog(Objects.requireNonNull(getActivity()));
            editNote_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            editNote_dialog.setCancelable(true);
            Objects.requireNonNull(editNote_dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            editNote_dialog.getWindow().getAttributes().windowAnimations = R.style.myDialogAnimation;
            editNote_dialog.setContentView(R.layout.edit_message_dialog);

            final ImageView imgCloseEditNotePOP = editNote_dialog.findViewById(R.id.imgCloseEditNotePOP);
            final EditText edtEditNoteMsg = editNote_dialog.findViewById(R.id.edtEditNoteMsg);
            final TextView txtSaveNote = editNote_dialog.findViewById(R.id.txtSaveNote);

            // Places the cursor after any text the layout gives the field.
            edtEditNoteMsg.setSelection(edtEditNoteMsg.getText().length());

            imgCloseEditNotePOP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editNote_dialog.dismiss();

                }
            });

            txtSaveNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A whitespace-only entry is refused with a toast and no request is made.
                    if (edtEditNoteMsg.getText().toString().trim().length() > 0) {

                        if (progressDialog != null) {
                            progressDialog.show();
                        }

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("message", edtEditNoteMsg.getText().toString().trim());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The id is read from notesArrayList at save time, using the position the
                        // popup was opened with.
                        AndroidNetworking.put(Constants.EDIT_NOTE + "/" + notesArrayList.get(pos).getId())
                                .addJSONObjectBody(jsonObject)
                                .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                                .addHeaders("Content-Type", "application/json").setTag("EditNote")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        progressDialog.dismiss();
                                        JSONObject mainObject;
                                        try {
                                            mainObject = new JSONObject(response);
                                            // The reply is read by hand. An error flag of false
                                            // with data equal to 1 means the note was saved. Any
                                            // other data value leaves the dialog open and changes
                                            // nothing. An error flag of true shows the message,
                                            // and optString gives "" if the message is absent.
                                            if (!mainObject.getBoolean("error")) {
                                                int data = mainObject.getInt("data");
                                                if (data == 1) {
                                                    // The entry in notesArrayList is updated too, so
                                                    // a list rebuilt after another send shows the edit.
                                                    txtWLNContentTrainer.setText(edtEditNoteMsg.getText().toString());
                                                    notesArrayList.get(pos).setMessage(edtEditNoteMsg.getText().toString());
                                                    editNote_dialog.dismiss();
                                                }
                                            } else {
                                                Toast.makeText(getActivity(), "" + mainObject.optString("message"), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            // A reply that is not JSON, or has no error or data
                                            // field, only prints a stack trace, and the dialog
                                            // stays open.
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // On failure the error body is logged and the progress
                                        // dialog is dismissed, but the edit dialog stays open with
                                        // the typed text.
                                        Log.e("EditNoteRes", "" + anError.getErrorBody());
                                        progressDialog.dismiss();
                                    }
                                });
                    } else {
                        Toast.makeText(getActivity(), "Please enter comment", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            editNote_dialog.show();
        }
    }
}
