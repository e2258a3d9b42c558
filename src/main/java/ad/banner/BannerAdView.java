/*
 * A custom frame that renders one AdInfo. bindAd inflates the layout chosen for the ad's template
 * type, wires views and listeners, and sends the cached image path to an ImageDecodeTask on the
 * shared executor. Outcomes reach a single BannerAdViewListener through notifyCreateSuccess or
 * notifyCreateFailed. The same listener also gets clicks with the latest touch coordinates. The
 * static accessors and template checks serve the helper classes in this package.
 */
package ad.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;

import yx.ssp.cache.CacheManager;
import yx.ssp.device.NetworkUtil;
import yx.ssp.feedback.TouchInfo;
import yx.ssp.model.AdInfo;
import yx.ssp.util.AppContext;
import yx.ssp.util.LayoutUtil;
import yx.ssp.log.Logger;
import yx.ssp.util.ResourceUtil;
import yx.ssp.thread.ExecutorHolder;

public class BannerAdView extends FrameLayout {

   private Context context;

   private ImageView borderView;

   private TextView summaryView;

   public View.OnClickListener clickListener;

   private ImageView imageView;

   private TextView adMarkView;

   private ImageView closeView;

   private TextView downloadView;

   private ViewFlipper flipper;
   private AdInfo ad;
   /**
    * Layout resource id of the current binding. It is zero until bindAd, and every template check
    * compares against it.
    */
   private int layoutId;

   /**
    * Coordinates of the latest touch. It is replaced on each ACTION_DOWN and passed to onAdClick.
    */
   private TouchInfo touchInfo;

   private BannerAdViewListener listener;

   public BannerAdView(Context context) {
      this(context, null);
   }

   public BannerAdView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.layoutId = 0;
      this.clickListener = new BannerClickListener(this);
      this.context = context;
   }

   private void initViews(View root) {
      // The bata layout has only an image view. Other layouts get summary, border, flipper and
      // download views, which stay null under bata.
      if (!this.isLayoutBata()) {
         this.summaryView = root.findViewById(ResourceUtil.getId("mimo_banner_view_summary"));
         this.borderView = root.findViewById(ResourceUtil.getId("mimo_banner_border"));
         Glide.with(this.context).load(ResourceUtil.getDrawable("mimo_banner_border")).into(this.borderView);
         this.flipper = root.findViewById(ResourceUtil.getId("mimo_banner_view_flipper"));
         this.downloadView = root.findViewById(ResourceUtil.getId("mimo_banner_download_tv"));
      } else {
         this.imageView = root.findViewById(ResourceUtil.getId("mimo_banner_view_image"));
      }

      this.adMarkView = root.findViewById(ResourceUtil.getId("mimo_banner_view_ad_mark"));
      this.closeView = root.findViewById(ResourceUtil.getId("mimo_banner_view_close"));
      this.touchInfo = new TouchInfo();
      this.closeView.setOnClickListener(new BannerCloseClickListener(this));
      // Taps anywhere on the frame go to clickListener. The close view has its own listener.
      this.setOnClickListener(this.clickListener);
   }

   private boolean isLayoutBata() {
      return this.layoutId == ResourceUtil.getLayout("mimo_banner_view_layout_bata");
   }

   private boolean isTypeC() {
      return this.layoutId == ResourceUtil.getLayout("mimo_banner_c");
   }

   private boolean isTypeD() {
      return this.layoutId == ResourceUtil.getLayout("mimo_banner_d");
   }

   private void updateDownloadTextIfTypeC() {
      if (this.isTypeC()) {
         this.updateDownloadText();
      }
   }

   private void updateDownloadButtonIfTypeD() {
      if (this.isTypeD()) {
         this.updateDownloadText();
         // Styling is posted to the main handler one second after the text is set.
         AppContext.getMainHandler().postDelayed(new DownloadButtonStyler(this), 1000L);
      }
   }

   private boolean isBannerE() {
      // Needs a non-null template type, or equals throws.
      return this.ad.getTemplateType().equals("bannerE");
   }

   private void animateDownloadIfBannerE() {
      if (this.isBannerE()) {
         this.borderView.setVisibility(View.GONE);
         // The border is hidden while the download view plays the mimo_scale animation.
         ScaleAnimation scaleAnimation = (ScaleAnimation)AnimationUtils.loadAnimation(this.getContext(), ResourceUtil.getAnim("mimo_scale"));
         this.downloadView.startAnimation(scaleAnimation);
      }
   }

   private void updateDownloadText() {
      // Looked up by id in the current layout, not taken from downloadView.
      TextView downloadTextView = this.findViewById(ResourceUtil.getId("mimo_banner_download_tv"));
      String downloadText = this.ad.getButtonText();
      // App ads override the button text. Example: an installed package shows
      // getInstalledButtonText, otherwise getDownloadButtonText; non-app ads keep getButtonText.
      if (this.ad.isAppAd()) {
         boolean isApplicationInstalled = NetworkUtil.isAppInstalled(this.context, this.ad.getPackageName());
         downloadText = isApplicationInstalled ? this.ad.getInstalledButtonText() : this.ad.getDownloadButtonText();
      }

      downloadTextView.setText(downloadText);
   }

   private void loadResource(String path) {
      // Decoding runs off the main thread.
      ExecutorHolder.EXECUTOR.submit(new ImageDecodeTask(this, path));
   }

   public void destroy() {
      Logger.debug("BannerAdView", "destroy");
      // The null checks cover the bata layout, where these views are never looked up, and calls
      // made before bindAd.
      if (this.flipper != null) {
         this.flipper.stopFlipping();
      }

      if (this.downloadView != null) {
         this.downloadView.clearAnimation();
      }

   }

   public static AdInfo getAd(BannerAdView view) {
      return view.ad;
   }

   public static Context getHostContext(BannerAdView view) {
      return view.context;
   }

   public static TouchInfo getTouchInfo(BannerAdView view) {
      return view.touchInfo;
   }

   public static boolean isLayoutBata(BannerAdView view) {
      return view.isLayoutBata();
   }

   public static TextView getAdMarkView(BannerAdView view) {
      return view.adMarkView;
   }

   public static TextView getDownloadView(BannerAdView view) {
      return view.downloadView;
   }

   public static ImageView getImageView(BannerAdView view) {
      return view.imageView;
   }

   public static BannerAdViewListener getListener(BannerAdView view) {
      return view.listener;
   }

   public static ViewFlipper getFlipper(BannerAdView view) {
      return view.flipper;
   }

   public static TextView getSummaryView(BannerAdView view) {
      return view.summaryView;
   }

   public static void animateDownloadIfBannerE(BannerAdView view) {
      view.animateDownloadIfBannerE();
   }

   public static void updateDownloadTextIfTypeC(BannerAdView view) {
      view.updateDownloadTextIfTypeC();
   }

   public static void updateDownloadButtonIfTypeD(BannerAdView view) {
      view.updateDownloadButtonIfTypeD();
   }

   public void setListener(BannerAdViewListener listener) {
      this.listener = listener;
   }

   /**
    * Each call replaces this frame's layout with a newly inflated one. An empty image URL fails at
    * once and starts no decode.
    */
   public void bindAd(AdInfo ad) {
      this.ad = ad;
      // Old views are removed first, so a previous binding's widgets and their listeners are
      // dropped.
      this.removeAllViews();
      this.layoutId = LayoutUtil.getLayoutId(this.ad.getTemplateType());
      View rootView = LayoutInflater.from(this.context).inflate(this.layoutId, this);
      this.initViews(rootView);
      String imageUrl = this.ad.getImageUrl();
      if (TextUtils.isEmpty(imageUrl)) {
         this.notifyCreateFailed();
      } else {
         // Only the cached path is passed. This method starts no download.
         this.loadResource(CacheManager.getResourceCache().getCachedPath(imageUrl));
      }
   }

   public void notifyCreateFailed() {
      Logger.error("BannerAdView", "notifyCreateViewFailed");
      if (this.listener != null) {
         this.listener.onCreateFailed();
      }

   }

   public void notifyCreateSuccess() {
      Logger.debug("BannerAdView", "notifyCreateViewSuccess");
      // The view is shown before the listener receives it.
      this.setVisibility(View.VISIBLE);
      if (this.listener != null) {
         this.listener.onViewReady(this);
      }

   }

   @Override
   public boolean onTouchEvent(MotionEvent motionEvent) {
      // Each down starts a fresh TouchInfo so separate taps never mix coordinates. Size is taken on
      // up, so it matches the current layout.
      if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
         this.touchInfo = new TouchInfo();
         this.touchInfo.downX = (int)motionEvent.getRawX();
         this.touchInfo.downY = (int)motionEvent.getRawY();
      } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
         this.touchInfo.upX = (int)motionEvent.getRawX();
         this.touchInfo.upY = (int)motionEvent.getRawY();
         this.touchInfo.width = this.getWidth();
         this.touchInfo.height = this.getHeight();
      }

      // Returning super's result keeps normal click handling, so clickListener fires after
      // ACTION_UP with touchInfo filled in.
      return super.onTouchEvent(motionEvent);
   }

   /**
    * Single receiver for view readiness, clicks with touch data, creation failure and close.
    */
   public interface BannerAdViewListener {
      void onViewReady(BannerAdView adView);

      void onAdClick(TouchInfo touchInfo);

      void onCreateFailed();

      void onClosed();
   }
}
