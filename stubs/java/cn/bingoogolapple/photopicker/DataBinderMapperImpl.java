// Stand-in for bga-photopicker's data-binding mapper (library not served): binds no layout, like
// bga-baseadapter's.
package cn.bingoogolapple.photopicker;

public class DataBinderMapperImpl extends cn.bingoogolapple.baseadapter.DataBinderMapperImpl {
}
