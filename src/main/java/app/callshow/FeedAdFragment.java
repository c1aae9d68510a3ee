/*
 * Hosts one native ad in a paged feed and takes part in the AdFeedListener contract. It keeps its
 * page position across recreation. Once its view exists, it obtains a PlayerListener from a
 * ViewModel scoped to the host activity, and it renders an AdInstance into its layout when
 * bindNativeAd is called. Of the listener callbacks only getPosition does anything; every other
 * one is empty.
 */
package app.callshow;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.albenex.callshow.R;
import com.albenex.callshow.app.flash.model.DetailPresentModel;

import org.hulk.mediation.openapi.AdInstance;
import org.hulk.mediation.openapi.AdViewBinder;

public class FeedAdFragment extends Fragment implements AdDetailContract.AdFeedListener {

    private View rootView;
    private ViewGroup adContainer;
    private AdDetailContract.PlayerListener presenter;
    private Context context;

    private int position;

    /**
     * The position goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static Fragment newInstance(int position) {
        Fragment fragment = new FeedAdFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments; with neither present, position stays 0.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
        } else {
            if (getArguments() != null) {
                position = getArguments().getInt("position");
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.call_show_native_feed, container, false);
        adContainer = rootView.findViewById(R.id.main_ad_view);
        context = getContext();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With the activity as the owner, every fragment in that activity shares one
        // DetailPresentModel, and this fragment is passed in as the AdFeedListener.
        presenter = ViewModelProviders.of(getActivity()).get(DetailPresentModel.class)
                .createPresenter(view.getContext(), this);
    }

    /**
     * Must run after onCreateView, because adContainer and context are only set there; a null ad
     * is ignored. The builder maps the layout's view ids onto the ad's media, icon, title, text,
     * choice and call-to-action slots, and render fills the container.
     */
    public void bindNativeAd(AdInstance adInstance) {
        if (adInstance == null) {
            return;
        }
        AdViewBinder adViewBinder = new AdViewBinder.Builder(adContainer)
                .setMediaViewId(R.id.main_ad_media)
                .setIconImageId(R.id.iv_native_icon)
                .setTitleId(R.id.textview_title)
                .setTextId(R.id.ads_summary)
                .setAdChoiceViewId(R.id.ad_choice)
                .setCallToActionId(R.id.call_to_action)
                .setPlayIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.call_show_player_center_play))
                .setPlayIconSize(40)
                .setShowPlayIcon(true)
                .build();
        adInstance.render(adViewBinder);
    }

    @Override
    public void showCaller(int portraitRes, String userName, String phoneNumber) {

    }

    @Override
    public void showPreviewImage(String imageUrl) {

    }

    @Override
    public void showApplied() {

    }

    @Override
    public void showVideo(String path) {

    }

    @Override
    public void showDownloadProgress(int progress) {

    }

    @Override
    public void showDownloading() {

    }

    @Override
    public void startRingAnimator() {

    }

    @Override
    public void stopRingAnimator() {

    }

    @Override
    public void showErrorPrompt() {

    }

    @Override
    public void showVideoInvalidDialog() {

    }

    @Override
    public void onAdVideoEnd() {

    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void showApplyReady() {

    }

    @Override
    public void onPresenterDestroyed() {

    }
}
