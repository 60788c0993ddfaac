/*
 * Feeds a vertical list with one profile card, one row per TabConfig and a closing settings
 * footer, so the item count is always the config count plus two. getItemViewType and
 * onBindViewHolder split positions by the same thresholds: 0, then 1 up to the config count, then
 * the rest. The inflater and context are captured when a holder is created and are reused by
 * binding, click handlers, metrics and the launch methods. Profile and footer clicks first track a
 * metric, then start an activity built around a MicroApp; menu rows instead call the listener
 * their TabConfig carries.
 */
package me.welretor.ui.moremenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

import me.welretor.WelreTorApplication;
import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.activity.TabFragmentActivity;
import me.welretor.analytics.MetricBuilder;
import me.welretor.bottombar.TabConfig;
import me.welretor.db.tables.UserTable;
import me.welretor.image.Utils;
import me.welretor.model.User;
import me.welretor.ui.DDPreferencesFragmentActivity;
import me.welretor.ui.MicroApp;
import me.welretor.ui.WebSiteFragment;
import me.welretor.ui.user.profilev2.ProfileV2Fragment;
import me.welretor.ui.util.DefaultViewHolder;
import me.welretor.ui.util.UIUtils;
import me.welretor.util.DDLog;
import me.welretor.views.CircularPersonView;

import org.apache.commons.lang3.StringUtils;

public class MoreMenuAdapter extends RecyclerView.Adapter<DefaultViewHolder> {

    /**
     * View type codes shared by getItemViewType and onCreateViewHolder to choose the layout to
     * inflate.
     */
    public static final int PROFILE_TYPE = 1;
    public static final int MENU_TYPE = 2;
    public static final int FOOTER_TYPE = 3;
    private LayoutInflater layoutInflater;
    private Context mContext;

    private List<TabConfig> mConfigList;
    /**
     * Cached size of mConfigList that every position calculation uses instead of the list, so the
     * list must only change size through setConfigList.
     */
    private int numConfigItems;
    /**
     * Gray tint for DD_ICON icons, read from resources on the first menu bind; zero means it has
     * not been loaded yet.
     */
    private int nonSelectedColor;
    /**
     * Counts above this are shown as the ninety_nine_plus string instead of a number.
     */
    private static final int MAX_BADGE_COUNT = 99;

    /**
     * Swaps the rows without notifying the RecyclerView; the caller must call a notify method
     * afterwards, as MoreMenuFragment.showBadge does.
     */
    public void setConfigList(List<TabConfig> configList) {
        this.mConfigList = configList;
        numConfigItems = this.mConfigList.size();
    }

    public MoreMenuAdapter(List<TabConfig> configList) {
        this.mConfigList = configList;
        numConfigItems = mConfigList.size();
    }

    @Override
    public DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Overwritten on every holder creation; the metrics and launch methods use this context to
        // read strings and start activities.
        mContext = parent.getContext();
        // The inflater is created once, from the first parent's context, and kept for later
        // holders.
        if (layoutInflater == null) {
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        ViewGroup root = null;
        switch (viewType) {
            case PROFILE_TYPE:
                root = (ViewGroup)layoutInflater.inflate(R.layout.more_menu_profile, parent, false);
                break;
            case MENU_TYPE:
                root = (ViewGroup) layoutInflater.inflate(R.layout.menu_section, parent, false);
                break;
            case FOOTER_TYPE:
                root = (ViewGroup) layoutInflater.inflate(R.layout.footer_item, parent, false);
                break;
        }

        return new DefaultViewHolder(root);
    }


    @Override
    public void onBindViewHolder(DefaultViewHolder holder, int position) {
        // Works only after onCreateViewHolder has run, because the inflater is set there.
        final Context context = layoutInflater.getContext();

        if(position == 0){
            User user = StateManager.getUser(context);
            CircularPersonView userIcon = (CircularPersonView) holder.getView(R.id.menu_image);
            userIcon.setUserData(user, 1, "moreButtonMenu");
            ImageView profileBadge = holder.getImage(R.id.badge_view_circle);
            // The profile dot shows only while the profile is incomplete and has not been opened;
            // launchProfile sets the viewed flag and rebinds this row.
            if(!user.isComplete() && !StateManager.getProfileViewed(context)){
                profileBadge.setVisibility(View.VISIBLE);
            }else{
                profileBadge.setVisibility(View.GONE);
            }

            holder.setText(R.id.badge_item_name, user.getName());
            holder.setText(R.id.badge_item_description, context.getString(R.string.manage_your_profile));

            holder.setClickListener(R.id.profile_card, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendProfileMetric();
                    launchProfile(context);
                }
            });


        }else if(position < numConfigItems + 1){
            // Positions 1 to n map to list indexes 0 to n-1; with three configs, position 3 reads
            // index 2 and position 4 falls through to the footer.
            final TabConfig tabConfig = mConfigList.get(position-1);

            holder.setText(R.id.menu_title, Utils.getLocalizeString(mContext, tabConfig.getTitle()));

            ImageView iconView = holder.getImage(R.id.menu_image);
            // Loaded lazily here because the context is only available during binding;
            // PicassoImageTarget reads it later when tinting.
            if (nonSelectedColor == 0) {
                nonSelectedColor = context.getResources().getColor(R.color
                        .gray_icon_color);
            }

            // Any nonzero count, including a negative one, goes to showBadge; zero hides both the
            // number and the dot.
            if (tabConfig.getBadgeCount() != 0) {
                showBadge(tabConfig, holder.itemView);
            } else {
                hideBadge(holder.itemView);
            }


            // The icon view holds its target, which Picasso keeps only weakly; a new bind cancels
            // the recycled row's load. Rows with no icon URL show none.
            Picasso.with(context).cancelRequest((Target) iconView.getTag());
            if (StringUtils.isNotBlank(tabConfig.getIconLocation())) {

                PicassoImageTarget target = new PicassoImageTarget(iconView, tabConfig.getIconType());
                iconView.setTag(target);
                Picasso.with(context)
                        .load(Uri.parse(tabConfig.getIconLocation()))
                        .into(target);
            } else {
                // Clearing the image stops a recycled row from keeping the icon of the row it last
                // showed.
                iconView.setImageDrawable(null);
            }


            // tabConfig is final, so the listener keeps the config of this bind even after the
            // holder is reused.
            holder.setClickListener(R.id.menu_section,new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    tabConfig.getOnTabItemSelectedListener().OnTabSelected();
                }
            });

        }else{

            // Footer row: a settings link and an optional link about the app.
            holder.setText(R.id.app_features, R.string.settings);

            holder.setClickListener(R.id.app_features, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   sendSettingsMetric();
                   launchSettings(context);
                }
            });

            // Both branches set the visibility so a recycled footer never keeps the state from an
            // earlier bind.
            if (StateManager.shouldHideAppByWelretorSection(context)) {
                holder.setVisibility(R.id.about, View.GONE);
            } else {
                holder.setVisibility(R.id.about, View.VISIBLE);
                holder.setText(R.id.about, R.string.app_by_welretor);

                holder.setClickListener(R.id.about, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendAboutMetric();
                        launchAbout(context);
                    }
                });
            }

        }
    }



    /**
     * Tints only icons of type DD_ICON; other icon types keep their own colors, and a null
     * drawable is skipped.
     */
    private static void colorImageDrawables(Drawable drawable, int color, TabConfig.IconType iconType) {
        if (drawable != null && iconType == TabConfig.IconType.DD_ICON) {
            Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrappedDrawable, color);
        }
    }

    private void sendSettingsMetric() {
        MetricBuilder
                .create("action", "settingsOption")
                .addMetadata("View", "moreButtonMenu")
                .track();
    }

    private void sendAboutMetric() {
        MetricBuilder
                .create("action", "menuItem")
                .addMetadata("View", "moreButtonMenu")
                .addMetadata("Url", mContext.getString(R.string.about_this_app_url))
                .track();

    }

    private void sendProfileMetric() {
        MetricBuilder
                .create("action", "profileButton")
                .addMetadata("View", "moreButtonMenu")
                .addMetadata("UserId", WelreTorApplication.getUser(mContext).getUserId())
                .track();
    }


    /**
     * Marks the profile as viewed and rebinds position 0 before starting, so the profile dot is
     * gone on return. ProfileV2Fragment receives a user-table query string built from the current
     * user's id as ARGS.
     */
    public void launchProfile(Context context){


        String profileTitle = context.getString(R.string.manage_your_profile);

        StateManager.saveProfileViewed(context,true);
        notifyItemChanged(0);

        MicroApp profileApp = new MicroApp(null, profileTitle, profileTitle, MicroApp.TYPE.FRAGMENT);
        profileApp.addArgument("ARGS", UserTable.buildGetByUserId(String.valueOf(WelreTorApplication.getUser(context).getUserId())).toString());
        profileApp.addArgument("TITLE", profileTitle);
        profileApp.setMicroAppClass(ProfileV2Fragment.class);
        mContext.startActivity(TabFragmentActivity.createIntent(mContext, profileApp));
    }

    /**
     * Opens WebSiteFragment inside TabFragmentActivity with the about URL from resources as ARGS.
     */
    public void launchAbout(Context context){
        String aboutTitle = context.getString(R.string.app_by_welretor);

        MicroApp app = new MicroApp(null, aboutTitle, aboutTitle, MicroApp.TYPE.FRAGMENT);
        app.addArgument("TITLE", aboutTitle);
        app.addArgument("ARGS", context.getString(R.string.about_this_app_url));
        app.setMicroAppClass(WebSiteFragment.class);
        mContext.startActivity(TabFragmentActivity.createIntent(mContext, app));
    }

    /**
     * Unlike profile and about, settings is an ACTIVITY MicroApp started through its own activity
     * intent rather than through TabFragmentActivity.
     */
    public void launchSettings(Context context){

        String settingsTitle = context.getString(R.string.settings);

        MicroApp preferencesMicroApp = new MicroApp(null
                , settingsTitle
                , settingsTitle
                , MicroApp.TYPE.ACTIVITY);
        preferencesMicroApp.addArgument("TITLE", settingsTitle);
        preferencesMicroApp.setMicroAppClass(DDPreferencesFragmentActivity.class);

        mContext.startActivity(preferencesMicroApp.createActivityIntent(mContext));
    }

    @Override
    public int getItemViewType(int position) {
       // With three configs: position 0 gives PROFILE_TYPE, positions 1 to 3 give MENU_TYPE, and
       // position 4 gives FOOTER_TYPE.
       return position == 0 ? PROFILE_TYPE : position < numConfigItems + 1 ? MENU_TYPE : FOOTER_TYPE;
    }

    @Override
    public int getItemCount() {
        // Two extra rows besides the configs: the profile card and the footer.
        return numConfigItems + 2;
    }

    /**
     * Picasso callback that puts a downloaded bitmap into a menu icon and tints it; failures are
     * only logged.
     */
    class PicassoImageTarget implements Target {
        private ImageView imageView;
        private TabConfig.IconType iconType;

        public PicassoImageTarget(ImageView imageView, TabConfig.IconType iconType) {
            this.imageView = imageView;
            this.iconType = iconType;
        }

        @Override
        public void onPrepareLoad(Drawable placeholder) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            imageView.setImageBitmap(bitmap);
            // Tints with nonSelectedColor as it stands at load time; it was set during the bind
            // that started this load.
            colorImageDrawables(imageView.getDrawable(), nonSelectedColor, iconType);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            DDLog.e("Failed to download more menu image ");
        }
    }

    /**
     * Positive counts show the number text and hide the dot, for example 5 shows "5" and 150 shows
     * the 99+ string; any negative count hides the text and shows the dot instead.
     */
    private void showBadge(TabConfig tabConfig, View itemView) {
        TextView badgeView = (TextView) itemView.findViewById(R.id.badge_view);
        ImageView badgeCircle = (ImageView) itemView.findViewById(R.id.badge_view_circle);
        if (tabConfig.getBadgeCount() > 0) {
            badgeView.setVisibility(View.VISIBLE);
            badgeCircle.setVisibility(View.GONE);
            if (tabConfig.getBadgeCount() > MAX_BADGE_COUNT) {
                // Counts over 99 get a fixed 24 by 16 dp box aligned with the top of the icon.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UIUtils.convertDPtoPX(24, mContext), UIUtils.convertDPtoPX(16, mContext));
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.menu_image);
                badgeView.setLayoutParams(params);
                badgeView.setText(R.string.ninety_nine_plus);
            } else {
                badgeView.setText("" + tabConfig.getBadgeCount());
            }
        } else {
            badgeView.setVisibility(View.GONE);
            badgeCircle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null checks let rows whose layout lacks these badge views pass without error.
     */
    private void hideBadge(View itemView) {
        TextView badgeView = (TextView) itemView.findViewById(R.id.badge_view);
        ImageView badgeCircle = (ImageView) itemView.findViewById(R.id.badge_view_circle);
        if (badgeView != null && (badgeView.getVisibility() == View.VISIBLE)) {
            badgeView.setVisibility(View.GONE);
        }
        if (badgeCircle != null && (badgeCircle.getVisibility() == View.VISIBLE)) {
            badgeCircle.setVisibility(View.GONE);
        }
    }


}
