/*
 * Resolves Android layout resource ids and view tags into the binding classes imported below,
 * implementing the data binding library's DataBinderMapper contract. A layout id is first
 * translated through a static table into a local number from 1 to 32, and that number selects a
 * switch case. The case accepts the inflated root view only if its tag equals one expected string
 * for that layout, and then constructs the matching binding. Two more static tables, each held in
 * a private nested class, answer the reverse questions: which layout id a tag string names, and
 * which property name a numeric id stands for. All tables are filled in static initializers and
 * only read by the methods here, so calls share no mutable state.
 */
package com.seldara.wwiitv.channel;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seldara.wwiitv.channel.databinding.ActivityMobileCollectionTitleBindingImpl;
import com.seldara.wwiitv.channel.databinding.ActivityMobileIntroBindingImpl;
import com.seldara.wwiitv.channel.databinding.ActivityMobileLandingBindingImpl;
import com.seldara.wwiitv.channel.databinding.ActivityMobileMainBindingImpl;
import com.seldara.wwiitv.channel.databinding.ActivityMobileManageAccountBindingImpl;
import com.seldara.wwiitv.channel.databinding.ActivityMobilePlayerBindingImpl;
import com.seldara.wwiitv.channel.databinding.ActivityMobileSeriesTitleBindingImpl;
import com.seldara.wwiitv.channel.databinding.ActivityMobileSignInBindingImpl;
import com.seldara.wwiitv.channel.databinding.ActivityMobileSplashBindingImpl;
import com.seldara.wwiitv.channel.databinding.ActivityMobileSubscriptionBindingImpl;
import com.seldara.wwiitv.channel.databinding.ActivityMobileVideoTitleBindingImpl;
import com.seldara.wwiitv.channel.databinding.ActivityMobileWelcomeBindingImpl;
import com.seldara.wwiitv.channel.databinding.ActivityNewMobileCollectionTitleBindingImpl;
import com.seldara.wwiitv.channel.databinding.ActivityNewMobileSeriesTitleBindingImpl;
import com.seldara.wwiitv.channel.databinding.ActivityNewMobileVideoTitleBindingImpl;
import com.seldara.wwiitv.channel.databinding.ActivitySeeMoreBindingImpl;
import com.seldara.wwiitv.channel.databinding.CustomPrivacyDialogBindingImpl;
import com.seldara.wwiitv.channel.databinding.FragmentMobileAccountBindingImpl;
import com.seldara.wwiitv.channel.databinding.FragmentMobileHomeBindingImpl;
import com.seldara.wwiitv.channel.databinding.FragmentMobileMyListBindingImpl;
import com.seldara.wwiitv.channel.databinding.FragmentMobileSearchBindingImpl;
import com.seldara.wwiitv.channel.databinding.ItemCollectionVideoListBindingImpl;
import com.seldara.wwiitv.channel.databinding.ItemCollectionVideoListPlaceholderBindingImpl;
import com.seldara.wwiitv.channel.databinding.ItemForMobileFeatureItemBindingImpl;
import com.seldara.wwiitv.channel.databinding.ItemHomeCategoryListBindingImpl;
import com.seldara.wwiitv.channel.databinding.ItemHomeCategoryListPlaceholderBindingImpl;
import com.seldara.wwiitv.channel.databinding.ItemHomeVideoItemBindingImpl;
import com.seldara.wwiitv.channel.databinding.ItemHomeVideoItemPlaceholderBindingImpl;
import com.seldara.wwiitv.channel.databinding.ItemHomeViewAllItemBindingImpl;
import com.seldara.wwiitv.channel.databinding.ItemSeriesSeasonListBindingImpl;
import com.seldara.wwiitv.channel.databinding.ItemSeriesSeasonListPlaceholderBindingImpl;
import com.seldara.wwiitv.channel.databinding.MobileItemSubscriptionPlanItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance fields, so one instance can serve any number of lookups. collectDependencies
 * adds the library's base adapters mapper alongside it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1 rather than 0 because SparseIntArray.get returns 0 for a key that was
   * never put, and getDataBinder treats 0 as not one of these layouts. A constant of 0 would make
   * its layout unreachable.
   */
  private static final int LAYOUT_ACTIVITYMOBILECOLLECTIONTITLE = 1;

  /**
   * Each constant must be unique because it is also a switch label in getDataBinder, and duplicate
   * case labels do not compile.
   */
  private static final int LAYOUT_ACTIVITYMOBILEINTRO = 2;

  private static final int LAYOUT_ACTIVITYMOBILELANDING = 3;

  private static final int LAYOUT_ACTIVITYMOBILEMAIN = 4;

  private static final int LAYOUT_ACTIVITYMOBILEMANAGEACCOUNT = 5;

  private static final int LAYOUT_ACTIVITYMOBILEPLAYER = 6;

  private static final int LAYOUT_ACTIVITYMOBILESERIESTITLE = 7;

  private static final int LAYOUT_ACTIVITYMOBILESIGNIN = 8;

  private static final int LAYOUT_ACTIVITYMOBILESPLASH = 9;

  private static final int LAYOUT_ACTIVITYMOBILESUBSCRIPTION = 10;

  private static final int LAYOUT_ACTIVITYMOBILEVIDEOTITLE = 11;

  private static final int LAYOUT_ACTIVITYMOBILEWELCOME = 12;

  private static final int LAYOUT_ACTIVITYNEWMOBILECOLLECTIONTITLE = 13;

  private static final int LAYOUT_ACTIVITYNEWMOBILESERIESTITLE = 14;

  private static final int LAYOUT_ACTIVITYNEWMOBILEVIDEOTITLE = 15;

  private static final int LAYOUT_ACTIVITYSEEMORE = 16;

  private static final int LAYOUT_CUSTOMPRIVACYDIALOG = 17;

  private static final int LAYOUT_FRAGMENTMOBILEACCOUNT = 18;

  private static final int LAYOUT_FRAGMENTMOBILEHOME = 19;

  private static final int LAYOUT_FRAGMENTMOBILEMYLIST = 20;

  private static final int LAYOUT_FRAGMENTMOBILESEARCH = 21;

  private static final int LAYOUT_ITEMCOLLECTIONVIDEOLIST = 22;

  private static final int LAYOUT_ITEMCOLLECTIONVIDEOLISTPLACEHOLDER = 23;

  private static final int LAYOUT_ITEMFORMOBILEFEATUREITEM = 24;

  private static final int LAYOUT_ITEMHOMECATEGORYLIST = 25;

  private static final int LAYOUT_ITEMHOMECATEGORYLISTPLACEHOLDER = 26;

  private static final int LAYOUT_ITEMHOMEVIDEOITEM = 27;

  private static final int LAYOUT_ITEMHOMEVIDEOITEMPLACEHOLDER = 28;

  private static final int LAYOUT_ITEMHOMEVIEWALLITEM = 29;

  private static final int LAYOUT_ITEMSERIESSEASONLIST = 30;

  private static final int LAYOUT_ITEMSERIESSEASONLISTPLACEHOLDER = 31;

  /**
   * The highest local number equals the table size, 32. A new layout needs four things: a
   * constant, a put in the static block, a switch case and a tag entry in InnerLayoutIdLookup.
   * Without the case, getDataBinder returns null for it; without the tag entry, getLayoutId
   * returns 0.
   */
  private static final int LAYOUT_MOBILEITEMSUBSCRIPTIONPLANITEM = 32;

  /**
   * Keyed by R.layout resource id and valued by the local numbers above. The 32 passed in is only
   * an initial capacity, so further entries would still fit.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(32);

  static {
    // Example: looking up R.layout.activity_mobile_collection_title returns 1, which
    // getDataBinder's switch routes to the collection title case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mobile_collection_title, LAYOUT_ACTIVITYMOBILECOLLECTIONTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mobile_intro, LAYOUT_ACTIVITYMOBILEINTRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mobile_landing, LAYOUT_ACTIVITYMOBILELANDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mobile_main, LAYOUT_ACTIVITYMOBILEMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mobile_manage_account, LAYOUT_ACTIVITYMOBILEMANAGEACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mobile_player, LAYOUT_ACTIVITYMOBILEPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mobile_series_title, LAYOUT_ACTIVITYMOBILESERIESTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mobile_sign_in, LAYOUT_ACTIVITYMOBILESIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mobile_splash, LAYOUT_ACTIVITYMOBILESPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mobile_subscription, LAYOUT_ACTIVITYMOBILESUBSCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mobile_video_title, LAYOUT_ACTIVITYMOBILEVIDEOTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mobile_welcome, LAYOUT_ACTIVITYMOBILEWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_mobile_collection_title, LAYOUT_ACTIVITYNEWMOBILECOLLECTIONTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_mobile_series_title, LAYOUT_ACTIVITYNEWMOBILESERIESTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_mobile_video_title, LAYOUT_ACTIVITYNEWMOBILEVIDEOTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_see_more, LAYOUT_ACTIVITYSEEMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_privacy_dialog, LAYOUT_CUSTOMPRIVACYDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mobile_account, LAYOUT_FRAGMENTMOBILEACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mobile_home, LAYOUT_FRAGMENTMOBILEHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mobile_my_list, LAYOUT_FRAGMENTMOBILEMYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mobile_search, LAYOUT_FRAGMENTMOBILESEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_collection_video_list, LAYOUT_ITEMCOLLECTIONVIDEOLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_collection_video_list_placeholder, LAYOUT_ITEMCOLLECTIONVIDEOLISTPLACEHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_for_mobile_feature_item, LAYOUT_ITEMFORMOBILEFEATUREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_category_list, LAYOUT_ITEMHOMECATEGORYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_category_list_placeholder, LAYOUT_ITEMHOMECATEGORYLISTPLACEHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_video_item, LAYOUT_ITEMHOMEVIDEOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_video_item_placeholder, LAYOUT_ITEMHOMEVIDEOITEMPLACEHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_view_all_item, LAYOUT_ITEMHOMEVIEWALLITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_series_season_list, LAYOUT_ITEMSERIESSEASONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_series_season_list_placeholder, LAYOUT_ITEMSERIESSEASONLISTPLACEHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mobile_item_subscription_plan_item, LAYOUT_MOBILEITEMSUBSCRIPTIONPLANITEM);
  }

  /**
   * Builds the binding for one inflated root view. It returns the matching binding when layoutId
   * is in the table and the view's tag is exactly the expected string. It returns null when
   * layoutId is absent from the table, and it throws in every other case.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id comes back as 0, the SparseIntArray default, rather than causing an
    // exception.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Skipping the switch for 0 lets layout ids outside this table fall through to the null return
    // at the end.
    if(localizedLayoutId > 0) {
      // The tag is read once before the switch, so the single null check below covers all 32
      // cases.
      final Object tag = view.getTag();
      // A known layout whose root view carries no tag cannot be matched, so it is rejected with a
      // RuntimeException instead of null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case has the same shape: compare the tag with one string literal, build the binding
      // on a match, otherwise throw. Because the literal's equals receives the tag, a tag that is
      // not a String never matches and also ends in IllegalArgumentException.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMOBILECOLLECTIONTITLE: {
          // Example: with layoutId R.layout.activity_mobile_collection_title, a view tagged
          // "layout/activity_mobile_collection_title_0" gets an
          // ActivityMobileCollectionTitleBindingImpl. A view tagged
          // "layout/activity_mobile_intro_0" reaches the throw below instead.
          if("layout/activity_mobile_collection_title_0".equals(tag)) {
            return new ActivityMobileCollectionTitleBindingImpl(component, view);
          }
          // The message includes the received tag, so a mismatch between layoutId and the view's
          // actual layout can be identified.
          throw new IllegalArgumentException("The tag for activity_mobile_collection_title is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMOBILEINTRO: {
          if("layout/activity_mobile_intro_0".equals(tag)) {
            return new ActivityMobileIntroBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mobile_intro is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMOBILELANDING: {
          if("layout/activity_mobile_landing_0".equals(tag)) {
            return new ActivityMobileLandingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mobile_landing is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMOBILEMAIN: {
          if("layout/activity_mobile_main_0".equals(tag)) {
            return new ActivityMobileMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mobile_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMOBILEMANAGEACCOUNT: {
          if("layout/activity_mobile_manage_account_0".equals(tag)) {
            return new ActivityMobileManageAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mobile_manage_account is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMOBILEPLAYER: {
          if("layout/activity_mobile_player_0".equals(tag)) {
            return new ActivityMobilePlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mobile_player is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMOBILESERIESTITLE: {
          if("layout/activity_mobile_series_title_0".equals(tag)) {
            return new ActivityMobileSeriesTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mobile_series_title is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMOBILESIGNIN: {
          if("layout/activity_mobile_sign_in_0".equals(tag)) {
            return new ActivityMobileSignInBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mobile_sign_in is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMOBILESPLASH: {
          if("layout/activity_mobile_splash_0".equals(tag)) {
            return new ActivityMobileSplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mobile_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMOBILESUBSCRIPTION: {
          if("layout/activity_mobile_subscription_0".equals(tag)) {
            return new ActivityMobileSubscriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mobile_subscription is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMOBILEVIDEOTITLE: {
          if("layout/activity_mobile_video_title_0".equals(tag)) {
            return new ActivityMobileVideoTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mobile_video_title is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMOBILEWELCOME: {
          if("layout/activity_mobile_welcome_0".equals(tag)) {
            return new ActivityMobileWelcomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mobile_welcome is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWMOBILECOLLECTIONTITLE: {
          if("layout/activity_new_mobile_collection_title_0".equals(tag)) {
            return new ActivityNewMobileCollectionTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_mobile_collection_title is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWMOBILESERIESTITLE: {
          if("layout/activity_new_mobile_series_title_0".equals(tag)) {
            return new ActivityNewMobileSeriesTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_mobile_series_title is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWMOBILEVIDEOTITLE: {
          if("layout/activity_new_mobile_video_title_0".equals(tag)) {
            return new ActivityNewMobileVideoTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_mobile_video_title is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSEEMORE: {
          if("layout/activity_see_more_0".equals(tag)) {
            return new ActivitySeeMoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_see_more is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMPRIVACYDIALOG: {
          if("layout/custom_privacy_dialog_0".equals(tag)) {
            return new CustomPrivacyDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_privacy_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMOBILEACCOUNT: {
          if("layout/fragment_mobile_account_0".equals(tag)) {
            return new FragmentMobileAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mobile_account is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMOBILEHOME: {
          if("layout/fragment_mobile_home_0".equals(tag)) {
            return new FragmentMobileHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mobile_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMOBILEMYLIST: {
          if("layout/fragment_mobile_my_list_0".equals(tag)) {
            return new FragmentMobileMyListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mobile_my_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMOBILESEARCH: {
          if("layout/fragment_mobile_search_0".equals(tag)) {
            return new FragmentMobileSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mobile_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOLLECTIONVIDEOLIST: {
          if("layout/item_collection_video_list_0".equals(tag)) {
            return new ItemCollectionVideoListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_collection_video_list is invalid. Received: " + tag);
        }
        // The placeholder variant has its own tag and binding class. The comparison is exact, so a
        // view tagged "layout/item_collection_video_list_0" is rejected here even though the names
        // share a prefix.
        case  LAYOUT_ITEMCOLLECTIONVIDEOLISTPLACEHOLDER: {
          if("layout/item_collection_video_list_placeholder_0".equals(tag)) {
            return new ItemCollectionVideoListPlaceholderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_collection_video_list_placeholder is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFORMOBILEFEATUREITEM: {
          if("layout/item_for_mobile_feature_item_0".equals(tag)) {
            return new ItemForMobileFeatureItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_for_mobile_feature_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMECATEGORYLIST: {
          if("layout/item_home_category_list_0".equals(tag)) {
            return new ItemHomeCategoryListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_category_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMECATEGORYLISTPLACEHOLDER: {
          if("layout/item_home_category_list_placeholder_0".equals(tag)) {
            return new ItemHomeCategoryListPlaceholderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_category_list_placeholder is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMEVIDEOITEM: {
          if("layout/item_home_video_item_0".equals(tag)) {
            return new ItemHomeVideoItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_video_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMEVIDEOITEMPLACEHOLDER: {
          if("layout/item_home_video_item_placeholder_0".equals(tag)) {
            return new ItemHomeVideoItemPlaceholderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_video_item_placeholder is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMEVIEWALLITEM: {
          if("layout/item_home_view_all_item_0".equals(tag)) {
            return new ItemHomeViewAllItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_view_all_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSERIESSEASONLIST: {
          if("layout/item_series_season_list_0".equals(tag)) {
            return new ItemSeriesSeasonListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_series_season_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSERIESSEASONLISTPLACEHOLDER: {
          if("layout/item_series_season_list_placeholder_0".equals(tag)) {
            return new ItemSeriesSeasonListPlaceholderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_series_season_list_placeholder is invalid. Received: " + tag);
        }
        // This is the last case. Local numbers 1 to 32 each have a case, so after a positive
        // lookup the switch never completes without returning or throwing.
        case  LAYOUT_MOBILEITEMSUBSCRIPTIONPLANITEM: {
          if("layout/mobile_item_subscription_plan_item_0".equals(tag)) {
            return new MobileItemSubscriptionPlanItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mobile_item_subscription_plan_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0, since every positive local number has a case that
    // returns or throws.
    return null;
  }

  /**
   * Array variant; only the first view's tag is inspected.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below cannot be out of
    // range.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same table and the same rule that 0 means unknown as the single-view overload.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout, the first view must be tagged or a RuntimeException is thrown. No tag
      // comparison follows and no binding is built.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Returned on every path that does not throw, including a known layout with a tagged first
    // view, because this overload has no per-layout cases.
    return null;
  }

  /**
   * Reverses the tag check in getDataBinder by turning a tag string into its R.layout id, with 0
   * meaning no match.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same answer as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup runs its static initializer, so its 32 entries are
    // built on first use rather than when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test must come before unboxing, since unboxing a missing entry would throw
    // NullPointerException. Example: "layout/activity_see_more_0" yields
    // R.layout.activity_see_more, while "layout/activity_see_more_1" yields 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a numeric binding property id to its name, using the four entries in InnerBrLookup.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids other than 0 to 3, so an unknown id yields null rather
    // than an exception. For example, 2 yields "playlistData".
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Builds a fresh one-element list on each call, holding a new instance of the library's base
   * adapters mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The class is written fully qualified because its simple name is the same as this class's, so
    // it cannot be imported.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class so the name table is created only when convertBrIdToString first reads
   * it.
   */
  private static class InnerBrLookup {
    /**
     * Keys are 0 to 3; the values are the strings convertBrIdToString returns for them.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
      sKeys.put(2, "playlistData");
      sKeys.put(3, "videoData");
    }
  }

  /**
   * Holds the tag-to-layout table used by getLayoutId and, like InnerBrLookup, is initialized on
   * first access.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Each key is the same string getDataBinder compares against for that layout. A tag accepted
     * there therefore resolves here to the layout id that leads back to the same case. The 32 is
     * an initial capacity, not a limit.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(32);

    static {
      // Example: this key resolves to R.layout.activity_mobile_collection_title, which
      // INTERNAL_LAYOUT_ID_LOOKUP maps to 1. Case 1 expects exactly this key as its tag, so the
      // tables agree for this layout.
      sKeys.put("layout/activity_mobile_collection_title_0", R.layout.activity_mobile_collection_title);
      sKeys.put("layout/activity_mobile_intro_0", R.layout.activity_mobile_intro);
      sKeys.put("layout/activity_mobile_landing_0", R.layout.activity_mobile_landing);
      sKeys.put("layout/activity_mobile_main_0", R.layout.activity_mobile_main);
      sKeys.put("layout/activity_mobile_manage_account_0", R.layout.activity_mobile_manage_account);
      sKeys.put("layout/activity_mobile_player_0", R.layout.activity_mobile_player);
      sKeys.put("layout/activity_mobile_series_title_0", R.layout.activity_mobile_series_title);
      sKeys.put("layout/activity_mobile_sign_in_0", R.layout.activity_mobile_sign_in);
      sKeys.put("layout/activity_mobile_splash_0", R.layout.activity_mobile_splash);
      sKeys.put("layout/activity_mobile_subscription_0", R.layout.activity_mobile_subscription);
      sKeys.put("layout/activity_mobile_video_title_0", R.layout.activity_mobile_video_title);
      sKeys.put("layout/activity_mobile_welcome_0", R.layout.activity_mobile_welcome);
      sKeys.put("layout/activity_new_mobile_collection_title_0", R.layout.activity_new_mobile_collection_title);
      sKeys.put("layout/activity_new_mobile_series_title_0", R.layout.activity_new_mobile_series_title);
      sKeys.put("layout/activity_new_mobile_video_title_0", R.layout.activity_new_mobile_video_title);
      sKeys.put("layout/activity_see_more_0", R.layout.activity_see_more);
      sKeys.put("layout/custom_privacy_dialog_0", R.layout.custom_privacy_dialog);
      sKeys.put("layout/fragment_mobile_account_0", R.layout.fragment_mobile_account);
      sKeys.put("layout/fragment_mobile_home_0", R.layout.fragment_mobile_home);
      sKeys.put("layout/fragment_mobile_my_list_0", R.layout.fragment_mobile_my_list);
      sKeys.put("layout/fragment_mobile_search_0", R.layout.fragment_mobile_search);
      sKeys.put("layout/item_collection_video_list_0", R.layout.item_collection_video_list);
      sKeys.put("layout/item_collection_video_list_placeholder_0", R.layout.item_collection_video_list_placeholder);
      sKeys.put("layout/item_for_mobile_feature_item_0", R.layout.item_for_mobile_feature_item);
      sKeys.put("layout/item_home_category_list_0", R.layout.item_home_category_list);
      sKeys.put("layout/item_home_category_list_placeholder_0", R.layout.item_home_category_list_placeholder);
      sKeys.put("layout/item_home_video_item_0", R.layout.item_home_video_item);
      sKeys.put("layout/item_home_video_item_placeholder_0", R.layout.item_home_video_item_placeholder);
      sKeys.put("layout/item_home_view_all_item_0", R.layout.item_home_view_all_item);
      sKeys.put("layout/item_series_season_list_0", R.layout.item_series_season_list);
      sKeys.put("layout/item_series_season_list_placeholder_0", R.layout.item_series_season_list_placeholder);
      // All 32 keys are distinct, so no put overwrites an earlier one and the map ends with 32
      // entries, matching the layout table.
      sKeys.put("layout/mobile_item_subscription_plan_item_0", R.layout.mobile_item_subscription_plan_item);
    }
  }
}
