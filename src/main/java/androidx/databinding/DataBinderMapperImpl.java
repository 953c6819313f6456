package androidx.databinding;

/**
 * The app's merged data-binding mapper, which DataBindingUtil loads by this name: the app
 * module's mapper and, through it, those of every library.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.valnovik.module.main.DataBinderMapperImpl());
  }
}
