package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil loads, as the data-binding compiler generates it: it
 * merges the app's own mapper, which brings in the library mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.albenex.callshow.CallShowDataBinderMapper());
    }
}
