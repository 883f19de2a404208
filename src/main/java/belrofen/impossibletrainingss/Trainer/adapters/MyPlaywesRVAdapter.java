/*
 * Shows a trainer's players as rows with a photo, a full name and an Active or Inactive badge, and
 * opens a detail dialog when a row is tapped. onCreateViewHolder inflates each row and
 * MyViewHolder keeps its views. onBindViewHolder fills them from the list entry at that position,
 * treating a null field or the text "null" as missing. A row tap calls showCustomDialogUserInfo
 * for the same entry. The dialog shows photo, name, email and phone, and links taps to a full-size
 * photo screen, an email chooser, a permission-gated dialer through openDialerOfPhoene, and the
 * player profile screen.
 */
package belrofen.impossibletrainingss.Trainer.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrofen.impossibletrainingss.R;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import belrofen.impossibletrainingss.Models.TrainerPlayersDataModel;
import belrofen.impossibletrainingss.Player.Activity.ProfileActivity;
import belrofen.impossibletrainingss.Trainer.Activity.ViewPlayerProfileActivity;
import belrofen.impossibletrainingss.Utils.SessionManagement;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Holds the caller's list by reference and never edits it, so changes the caller makes appear only
 * after the caller notifies the adapter.
 */
public class MyPlaywesRVAdapter extends RecyclerView.Adapter<MyPlaywesRVAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<TrainerPlayersDataModel> myplayersList;

public MyPlaywesRVAdapter(Context context, ArrayList<TrainerPlayersDataModel> myplayersList) {
        this.context = context;
        this.myplayersList = myplayersList;
        }

@NonNull
@Override
public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false so the row gets layout params from the RecyclerView parent while
        // the RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.my_players_cv, parent, false);
        return new MyViewHolder(view);
        }

@SuppressLint("SetTextI18n")
@Override
public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {


        // String.valueOf turns a null picture into the text "null", so a null field and a server
        // value that is literally "null" both take the placeholder branch.
        if (!String.valueOf(myplayersList.get(position).getProfile_pic()).equals("null")) {
                // Picasso shows the placeholder while the URL loads, then scales the image to 200
                // by 200 pixels before putting it into the circle view.
                Picasso.get().load(myplayersList.get(position).getProfile_pic())
                        .placeholder(R.drawable.profile_placeholder_new)
                        .resize(200, 200)
                        .into(holder.profile_imageMPC);
        } else {

                // The placeholder is loaded explicitly so a recycled row that last showed another
                // player's photo is reset.
                Picasso.get().load(R.drawable.profile_placeholder_new)
                        .placeholder(R.drawable.profile_placeholder_new)
                        .resize(200, 200)
                        .into(holder.profile_imageMPC);
        }

        // Built on every bind; only used to read the personal-trainer flag below.
        final SessionManagement sessionManagement = new SessionManagement(context);


        holder.profile_imageMPC.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                            // Uses the position captured when the row was bound; with no picture
                            // the tap does nothing.
                            if (!String.valueOf(myplayersList.get(position).getProfile_pic()).equals("null")) {
                                    // The picture URL travels to ProfileActivity as the
                                    // "imagePath" extra.
                                    context.startActivity(new Intent(context, ProfileActivity.class).putExtra("imagePath", myplayersList.get(position).getProfile_pic()));
                            }

                    }
            });


        // Example: first "Ana" and last "Lee" give "Ana Lee"; a missing first name gives " Lee",
        // which trim turns into "Lee"; both missing leave an empty name.
        String playeNameOnMyplayers = "";

        if (!String.valueOf(myplayersList.get(position).getFirst_name()).equals("null")) {
                playeNameOnMyplayers = playeNameOnMyplayers + myplayersList.get(position).getFirst_name();
        }

        if (!String.valueOf(myplayersList.get(position).getLast_name()).equals("null")) {
                playeNameOnMyplayers = playeNameOnMyplayers + " " + myplayersList.get(position).getLast_name();
        }
        holder.txtPlayerNameMPC.setText(playeNameOnMyplayers.trim());

        // a player is shown as active only to a personal trainer
        if (myplayersList.get(position).getStatus() == 1) {

                // The flag is compared as the string "1", so "0" or any other value shows
                // Inactive; the getter must not return null here.
                if (sessionManagement.getUserIsPersonalTrainer().equals("1")) {
                        holder.txtStausOfUserMPC.setText("Active");
                        // Text and background are set in every branch so a recycled row never
                        // keeps the previous player's badge.
                        holder.txtStausOfUserMPC.setBackground(context.getResources().getDrawable(R.drawable.active_inactive_button_bg));
                } else {
                        holder.txtStausOfUserMPC.setText("Inactive");
                        holder.txtStausOfUserMPC.setBackground(context.getResources().getDrawable(R.drawable.inactive_drawable));
                }

        } else {
                // Any status other than 1, such as 0, shows Inactive whatever the signed-in user's
                // type.
                holder.txtStausOfUserMPC.setText("Inactive");
                holder.txtStausOfUserMPC.setBackground(context.getResources().getDrawable(R.drawable.inactive_drawable));
        }


        // Tapping anywhere on the row opens the detail dialog for this position.
        holder.llMyPlayercv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        showCustomDialogUserInfo(position);
                }
        });

}

@Override
public int getItemCount() {
        // The catch makes a null list count as zero rows instead of throwing NullPointerException.
        try {
                return myplayersList.size();
        } catch (Exception e) {
                return 0;
        }
}

/**
 * Looks up the row's views once so each bind can reuse them without calling findViewById again.
 */
class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtPlayerNameMPC, txtStausOfUserMPC;
        LinearLayout llMyPlayercv;
        CircleImageView profile_imageMPC;

        MyViewHolder(@NonNull View itemView) {
                super(itemView);
                txtPlayerNameMPC = itemView.findViewById(R.id.txtPlayerNameMPC);
                txtStausOfUserMPC = itemView.findViewById(R.id.txtStausOfUserMPC);
                llMyPlayercv = itemView.findViewById(R.id.llMyPlayercv);
                profile_imageMPC = itemView.findViewById(R.id.profile_imageMPC);
        }
}

/**
 * Builds a new dialog on every call, so listeners set here never carry over from an earlier
 * player.
 */
private void showCustomDialogUserInfo(final int position) {

        final Dialog dialog = new Dialog(context);
        // Must come before setContentView; Android throws if a window feature is requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // requireNonNull fails at once if the dialog has no window; the transparent background
        // leaves only the layout's own drawn shape visible.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.myDialogAnimation;
        dialog.setContentView(R.layout.custom_dialog_player_info);

        ImageView imgCloseDialog = dialog.findViewById(R.id.imgCloseDialog);
        final Button button = dialog.findViewById(R.id.btnViewPlayerProfile);
        final TextView txtPlayermailOnDialog = dialog.findViewById(R.id.txtPlayermailOnDialog);
        final TextView txtUserNameOnDialog = dialog.findViewById(R.id.txtUserNameOnDialog);
        final TextView txtPlayerPhoneOnDialog = dialog.findViewById(R.id.txtPlayerPhoneOnDialog);
        final CircleImageView profileImageOnDialog = dialog.findViewById(R.id.profile_imageonDialog);

        final TrainerPlayersDataModel trainerPlayersDataModel = myplayersList.get(position);

        if (trainerPlayersDataModel != null) {

                // The profile button is shown only when the player's status is 1 and the session
                // flag is "1", the same rule the row badge follows.
                if (trainerPlayersDataModel.getStatus() == 1) {
                        SessionManagement sessionManagement = new SessionManagement(context);
                        if (sessionManagement.getUserIsPersonalTrainer().equals("1")) {
                                button.setVisibility(View.VISIBLE);
                        } else {
                                button.setVisibility(View.GONE);
                        }

                } else {
                        button.setVisibility(View.GONE);
                }

                if (!String.valueOf(trainerPlayersDataModel.getProfile_pic()).equals("null")) {
                        // Spaces are percent-encoded before loading, e.g. "my pic.png" becomes
                        // "my%20pic.png"; other characters are left as they are.
                        String url = trainerPlayersDataModel.getProfile_pic().replaceAll(" ","%20");
                        Picasso.get().load(url)
                                .placeholder(R.drawable.profile_placeholder_new)
                                .resize(200, 200)
                                .into(profileImageOnDialog);
                } else {

                        Picasso.get().load(R.drawable.profile_placeholder_new)
                                .placeholder(R.drawable.profile_placeholder_new)
                                .resize(200, 200)
                                .into(profileImageOnDialog);
                }

                // Built like the row name but not trimmed, so a missing first name leaves a
                // leading space.
                String userNameOpupUp = "";
                if (!String.valueOf(trainerPlayersDataModel.getFirst_name()).equals("null")) {
                        userNameOpupUp = userNameOpupUp + trainerPlayersDataModel.getFirst_name();
                }
                if (!String.valueOf(trainerPlayersDataModel.getLast_name()).equals("null")) {
                        userNameOpupUp = userNameOpupUp + " " + trainerPlayersDataModel.getLast_name();
                }

                txtUserNameOnDialog.setText(userNameOpupUp);

                // A present email is shown and made tappable; a missing one shows dashes and gets
                // no listener.
                if (!String.valueOf(trainerPlayersDataModel.getEmail()).equals("null")) {
                        txtPlayermailOnDialog.setText(trainerPlayersDataModel.getEmail());
                        txtPlayermailOnDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                        try {

                                                // Uri.fromParts encodes the address as a mailto URI,
                                                // taking it back from the displayed text.
                                                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                                        "mailto", txtPlayermailOnDialog.getText().toString().trim(), null));
                                                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                                                intent.putExtra(Intent.EXTRA_TEXT, "");
                                                // The chooser lets the user pick a mail app; any
                                                // exception, such as no app handling mailto, is
                                                // swallowed and the tap does nothing.
                                                context.startActivity(Intent.createChooser(intent, "Send email..."));
                                        } catch (Exception e) {

                                        }
                                }
                        });
                } else {
                        txtPlayermailOnDialog.setText("------");

                }


                // Opens the full-size view when a picture exists, otherwise explains with a short
                // toast.
                profileImageOnDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                if (!String.valueOf(trainerPlayersDataModel.getProfile_pic()).equals("null")) {
                                        context.startActivity(new Intent(context, ProfileActivity.class).putExtra("imagePath", trainerPlayersDataModel.getProfile_pic()));
                                } else {

                                        Toast.makeText(context, "You don't have any pic for full view.", Toast.LENGTH_SHORT).show();
                                }
                        }
                });
                // A present phone number is shown and tapping it asks for the call permission
                // before opening the dialer; a missing one shows dashes.
                if (!String.valueOf(trainerPlayersDataModel.getPhone()).equals("null")) {
                        txtPlayerPhoneOnDialog.setText(trainerPlayersDataModel.getPhone());
                        txtPlayerPhoneOnDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                        String[] PERMISSIONS = {Manifest.permission.CALL_PHONE};
                                        Permissions.Options options = new Permissions.Options()
                                                .setRationaleDialogTitle("Info")
                                                .setSettingsDialogTitle("Warning");

                                        // The library asks for the permission only if it is not
                                        // yet granted, showing the given rationale and dialog
                                        // titles; onGranted then receives the displayed number.
                                        Permissions.check(context, PERMISSIONS, "Please allow phone call permission to me us phone calls..", options, new PermissionHandler() {
                                                @Override
                                                public void onGranted() {
                                                        openDialerOfPhoene(txtPlayerPhoneOnDialog.getText().toString().trim());
                                                }

                                                // On denial nothing happens and the dialog stays
                                                // open.
                                                @Override
                                                public void onDenied(Context context, ArrayList<String> deniedPermissions) {


                                                }
                                        });


                                }
                        });

                } else {
                        txtPlayerPhoneOnDialog.setText("---------");

                }

        }


        imgCloseDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        dialog.dismiss();
                }
        });
        // Set whatever the visibility, but only reachable when the button was made visible above.
        button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Dismissed first so the dialog is not left showing behind the profile
                        // screen.
                        dialog.dismiss();
                        // putExtra with the model compiles only because TrainerPlayersDataModel is
                        // Serializable or Parcelable.
                        context.startActivity(new Intent(context, ViewPlayerProfileActivity.class).putExtra("playerModel", trainerPlayersDataModel));
                }
        });


        dialog.show();

}

/**
 * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself. On a
 * device with no dialer app, such as a Wi-Fi-only tablet, the tap does nothing, as the email link.
 */
private void openDialerOfPhoene(String phoeneNumber) {

        // Uri.parse does no validation, so the phone text goes into the tel URI as displayed.
        Uri number = Uri.parse("tel:" + phoeneNumber);
        Intent dial = new Intent(Intent.ACTION_DIAL, number);
        try {
                context.startActivity(dial);

        } catch (SecurityException | ActivityNotFoundException s) {
        }


}

}
