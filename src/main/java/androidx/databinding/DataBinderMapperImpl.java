package androidx.databinding;

/**
 * The app's mapper that DataBindingUtil loads: the TV and phone mappers and the adapters' one.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  /**
   * Lookups try the mappers in the order added here, and the first non-null binding wins.
   */
  DataBinderMapperImpl() {
    addMapper(new com.tv.playnowmedia.DataBinderMapperImpl());
    addMapper(new com.seldara.wwiitv.channel.DataBinderMapperImpl());
    addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
  }
}
