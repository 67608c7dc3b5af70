package com.calrevel;

import android.content.Context;
import android.text.TextUtils;

import com.calrevel.options.GenericAdListener;
import com.calrevel.options.GenericOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.AntiLog;

/**
 * Drives one ad placement across an ordered list of channels, reporting outcomes to a listener and
 * to CalreVelLogger. load asks the subclass's createAd for an ad on the current channel and starts
 * it if validateAd passes; otherwise it advances with dispatchChannel. Failure callbacks also
 * advance and call load again, so load and onAdFailedToLoad together walk the priority list.
 * currentAdIndex and channel form the shared cursor, which reset rewinds. Instances are configured
 * through the nested Builder, whose setters return the concrete builder type for chaining.
 */
public abstract class MatrixAd<G extends GenericAd, L extends GenericAdListener> implements GenericAdListener<G> {
  /**
   * Aggregate codes that end the channel walk rather than trigger a retry. log passes false to
   * getEventPrefix only for these two.
   */
  public static final int ERROR_CODE_ALL_FAIL = 20181214;
  public static final int ERROR_CODE_PLACEMENT_DISABLE = 20181215;

  protected final String SUCCESS = "success";
  protected final String ERROR = "error";
  protected final String IMPRESS = "impress";
  protected final String CLICK = "click";
  protected final String DISMISS = "dismiss";

  public void log(String event) {
    log(event, null, 0);
  }

  /**
   * Writes two log entries. Example: placement "home" and whatHappen "error" give prefix +
   * "home_error". errorString stays empty when errorMessage is null, as for plain events logged
   * through log(String) with code 0.
   */
  public void log(String whatHappen, String errorMessage, int errorCode) {
    String eventName = getEventPrefix(errorCode != ERROR_CODE_ALL_FAIL && errorCode != ERROR_CODE_PLACEMENT_DISABLE)
        + adPlacementName + "_" + whatHappen;

    String errorString = "";
    if (errorMessage != null) {
      errorString = "errorMessage: " + errorMessage + " - errorCode: " + errorCode;
    }
    CalreVelLogger.getInstance(getContext()).log(eventName, errorString);

    String channelAdUnitId = "";
    // The unit id is logged only when an ad exists and reports a non-empty id.
    if (ad != null && !TextUtils.isEmpty(ad.getAdUnitId())) {
      channelAdUnitId = ad.getAdUnitId();
    }
    CalreVelLogger.getInstance(getContext())
        .log(getType(), channel.getName(), adPlacementName, whatHappen, channelAdUnitId, errorString);
  }

  protected Map<Channel, GenericOptions> options;
  protected List<Channel> adPriority;
  protected Channel initChannel, channel;
  protected Context context;
  protected boolean isEnabled;
  protected boolean isAdLoaded;
  protected G ad;
  protected String adPlacementName;
  protected GenericAdListener listener;
  /**
   * Index into adPriority for the channel being tried. It can pass the end, after which
   * dispatchChannel keeps returning false until reset.
   */
  protected int currentAdIndex = 0;

  protected MatrixAd(Context context) {
    this.context = context;
  }

  @SuppressWarnings("unchecked") protected MatrixAd(Builder builder) {
    try {
      this.context = builder.context;
      this.isEnabled = builder.isEnabled;
      this.options = builder.options;
      this.initChannel = builder.initChannel;
      this.adPriority = builder.adPriority;
      this.listener = builder.listener;
      // The whole setup sits inside try, so an exception is logged and leaves the later fields at
      // their defaults.
      this.setChannel(initChannel);
      this.isAdLoaded = false;
      this.adPlacementName = builder.adPlacementName;
      // The builder's default placement name is "", so this call runs unless setAdPlacementName
      // was given a non-empty name.
      if (TextUtils.isEmpty(adPlacementName)) {
        AntiLog.KillLog();
      }
    } catch (Exception e) {
      CalreVelLogger.getInstance(getContext()).log(e);
    }
  }

  private void prepareAd() {
    // A new ad is created on every attempt, tied to whichever channel is current at that moment.
    ad = createAd();
    if (ad != null) {
      ad.setChannel(channel);
    }
  }

  public abstract G createAd();

  public void destroy() {
    if (ad != null) {
      ad.setListener(null);
      ad.destroy();
    }
    setListener(null);
  }

  /**
   * Switch to next channel in list
   *
   * @return true: switch to new channel
   * false: can not switch
   */
  public boolean dispatchChannel() {
    // The index is incremented before the bounds check. Example: with two channels and index 1, it
    // becomes 2, 2 >= 2, and false is returned with the index left at 2.
    ++currentAdIndex;
    if (currentAdIndex >= adPriority.size()) return false;
    setChannel(adPriority.get(currentAdIndex));
    return true;
  }

  public G getAd() {
    return ad;
  }

  public String getAdPlacementName() {
    return adPlacementName;
  }

  public List<Channel> getAdPriority() {
    return adPriority;
  }

  public Channel getChannel() {
    return channel;
  }

  public Context getContext() {
    return context;
  }

  public abstract String getEventPrefix(boolean isError);

  public Channel getInitChannel() {
    return initChannel;
  }

  public GenericAdListener getListener() {
    return listener;
  }

  public abstract String getType();

  public boolean isAdLoaded() {
    return isAdLoaded;
  }

  public void load() {
    try {
      if (!isEnabled) {
        onAdFailedToLoad(ad, channel, "This ad placement is disabled", ERROR_CODE_PLACEMENT_DISABLE);
        return;
      }
      // The do-while tries the current channel first, then each later one. If every ad is
      // rejected, ERROR_CODE_ALL_FAIL is reported, which resets the cursor.
      do {
        prepareAd();
        if (validateAd()) {
          // Returns at once; success or failure arrives later through the listener callbacks.
          ad.load();
          return;
        }
      } while (dispatchChannel());
      onAdFailedToLoad(ad, channel, "All ads channel are disabled/failed to load", ERROR_CODE_ALL_FAIL);
    } catch (Exception e) {
      CalreVelLogger.getInstance(getContext()).log(e);
    }
  }

  @Override
  public void onAdFailedToLoad(G ad, Channel channel, String errorMessage, int errorCode) {
    // The listener hears every failure, including per-channel ones that are followed by a retry.
    log(ERROR, errorMessage, errorCode);
    if (listener != null) {
      listener.onAdFailedToLoad(ad, channel, errorMessage, errorCode);
    }

    // All ads failed or placement disabled
    if (errorCode == ERROR_CODE_ALL_FAIL || errorCode == ERROR_CODE_PLACEMENT_DISABLE) {
      reset();
      return;
    }
    //Retry
    if (dispatchChannel()) {
      // Retries on the next channel; load itself skips any further channels whose ads fail
      // validation.
      load();
    } else {
      // Re-enters with ERROR_CODE_ALL_FAIL, which logs, notifies the listener and resets.
      onAdFailedToLoad(ad, channel, "All ads channel are disabled/failed to load", ERROR_CODE_ALL_FAIL);
    }
  }

  public void reload() {
    reset();
    load();
  }

  /**
   * The index returns to 0 while the channel becomes initChannel. If initChannel differs from
   * adPriority[0], the next dispatch still moves to adPriority[1].
   */
  public void reset() {
    isAdLoaded = false;
    currentAdIndex = 0;
    setChannel(initChannel);
  }

  public void setAdPlacementName(String adPlacementName) {
    this.adPlacementName = adPlacementName;
  }

  public void setChannel(Channel channel) {
    try {
      this.channel = channel;
    } catch (Exception e) {
      CalreVelLogger.getInstance(getContext()).log(e);
    }
  }

  public void setListener(L listener) {
    this.listener = listener;
  }

  public boolean validateAd() {
    // Relies on the ad's own enabled flag, read after createAd has run for the current channel.
    return ad != null && ad.isEnabled;
  }

  public void releaseListener() {
    listener = null;
    if (ad != null) {
      ad.setListener(null);
    }
  }

  /**
   * The no-argument constructor always throws, so builders must start from a Context. The defaults
   * are: enabled, an empty options map, priority GAD then FAN, initChannel GAD, and placement "".
   */
  @SuppressWarnings({ "unchecked", "WeakerAccess" }) public abstract static class Builder<M extends MatrixAd, B extends Builder<M, B, L>, L extends GenericAdListener> {
    protected Context context;
    protected boolean isEnabled;
    protected Map<Channel, GenericOptions> options;
    protected List<Channel> adPriority;
    protected Channel initChannel;
    protected L listener;
    protected String adPlacementName;

    @SuppressWarnings("unused") public Builder() {
      throw new RuntimeException("Can not create Builder!");
    }

    public Builder(Context context) {
      this.context = context;
      this.isEnabled = true;
      this.options = new HashMap<>();
      // Anonymous ArrayList subclass filled by an instance initializer; setAdPriority may later
      // replace it with a LinkedList.
      this.adPriority = new ArrayList<Channel>() {
        {
          add(Channel.GAD);
          add(Channel.FAN);
        }
      };

      this.initChannel = adPriority.get(0);
      this.adPlacementName = "";
    }

    // Concrete builders create the matching MatrixAd subclass, which reads these fields through
    // the protected constructor.
    public abstract MatrixAd build();

    public B setAdMobOptions(GenericOptions options) {
      this.options.put(Channel.GAD, options);
      return (B) this;
    }

    public B setAdPlacementName(String adPlacementName) {
      this.adPlacementName = adPlacementName;
      return (B) this;
    }

    // Example: "FAN, GAD" becomes [FAN, GAD] with initChannel FAN. Unknown names are logged and
    // skipped. An empty string, or a string with no valid names, leaves the priority unchanged. A
    // later setChannel call overrides the initChannel chosen here.
    public B setAdPriority(String channels) {
      if (!channels.isEmpty()) {
        LinkedList<Channel> newPriority = new LinkedList<>();
        for (String channelName : channels.split(",")) {
          try {
            newPriority.add(Channel.fromString(channelName.trim()));
          } catch (Exception e) {
            CalreVelLogger.getInstance(context).log(e);
          }
        }
        if (newPriority.size() > 0) {
          adPriority = newPriority;
          setChannel(adPriority.get(0));
        }
      }
      return (B) this;
    }

    public B setChannel(Channel channel) {
      this.initChannel = channel;
      return (B) this;
    }

    public B setEnabled(boolean enabled) {
      isEnabled = enabled;
      return (B) this;
    }

    public B setFANOptions(GenericOptions options) {
      this.options.put(Channel.FAN, options);
      return (B) this;
    }

    public B setListener(L listener) {
      this.listener = listener;
      return (B) this;
    }

    public B setMoPubOptions(GenericOptions options) {
      this.options.put(Channel.MP, options);
      return (B) this;
    }

    public B setUnityOptions(GenericOptions options) {
      this.options.put(Channel.UN, options);
      return (B) this;
    }

  }
}
