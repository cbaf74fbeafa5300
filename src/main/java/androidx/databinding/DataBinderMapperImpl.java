package androidx.databinding;

// What the data-binding compiler generates: the mapper that DataBindingUtil loads, joined to the app's own.
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Registers the app package's mapper, so its layouts resolve through this merged mapper.
        addMapper(new com.zalvitor.taxidriver.DataBinderMapperImpl());
    }
}
