/*
 * Registers the app module's generated mapper in the merged mapper, so that module's layouts get
 * their bindings.
 */
package androidx.databinding;

/**
 * The root mapper DataBindingUtil looks up: it joins the app module's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new uy.com.bralezo.app.DataBinderMapperImpl());
  }
}
