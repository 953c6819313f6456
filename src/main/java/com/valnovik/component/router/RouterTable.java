/*
 * Builds the route tables that ARouter would normally get from generated code and feeds them in
 * through LogisticsCenter's register entry, reached by reflection. Root maps each group name to
 * Group, Group fills in the route of every screen and service, and Providers maps the
 * SerializationService interface to JsonServiceImpl. meta derives each route's group from the
 * first segment of its path.
 */
package com.valnovik.component.router;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.valnovik.base.activity.ContainerActivity;
import com.valnovik.base.tim.TimStandIn;
import com.valnovik.module.login.ui.ForgetPwdActivity;
import com.valnovik.module.login.ui.LoginActivity;
import com.valnovik.module.login.ui.RegistActivity;
import com.valnovik.module.main.ui.MainActivity;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * The app's ARouter route tables (what arouter-compiler writes for @Route classes) and their
 * registration through LogisticsCenter.register, the entry the arouter-register plugin calls;
 * this build has neither, and ARouter's dex scan finds nothing on the JVM.
 */
public class RouterTable {

    /**
     * meta derives group "service" from this path.
     */
    private static final String JSON_SERVICE = "/service/json";

    /**
     * Must run before ARouter.init, which looks up its own interceptor service in these tables.
     */
    public static void register() {
        try {
            // Not public, so it is reached by reflection with access forced; if ARouter renames
            // the method or changes its parameters, register fails with the IllegalStateException
            // below.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            // ARouter's own tables come first; the app's Root and Providers follow.
            String[] tables = {
                    "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                    "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
                    Root.class.getName(),
                    Providers.class.getName()};
            for (String table : tables) {
                // Static method, so there is no receiver.
                register.invoke(null, table);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter route tables not registered", e);
        }
    }

    /** Groups: every group loads from the one table below. */
    public static class Root implements IRouteRoot {
        @Override
        public void loadInto(Map<String, Class<? extends IRouteGroup>> groups) {
            // Every name maps to the same Group, so loading any one group puts every route below
            // into the atlas.
            for (String group : new String[]{"login", "common", "main", "msg", "service"}) {
                groups.put(group, Group.class);
            }
        }
    }

    public static class Group implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            put(atlas, RouteType.ACTIVITY, LoginActivity.class, RouterPath.Login.LOGIN_ACTIVITY);
            put(atlas, RouteType.ACTIVITY, RegistActivity.class, RouterPath.Login.REGIST_ACTIVITY);
            put(atlas, RouteType.ACTIVITY, ForgetPwdActivity.class, RouterPath.Login.FORGET_PWD_ACTIVITY);
            put(atlas, RouteType.ACTIVITY, ContainerActivity.class, RouterPath.CONTAINER_ACTIVITY);
            put(atlas, RouteType.ACTIVITY, MainActivity.class, RouterPath.Main.MAIN_ACTIVITY);
            put(atlas, RouteType.PROVIDER, TimStandIn.class, RouterPath.Msg.FUNCTION_TIM);
            put(atlas, RouteType.PROVIDER, JsonServiceImpl.class, JSON_SERVICE);
        }
    }

    /** Providers looked up by interface: withObject asks for the SerializationService. */
    public static class Providers implements IProviderGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> providers) {
            // Keyed by the interface's full name, since lookups by type use that name.
            providers.put("com.alibaba.android.arouter.facade.service.SerializationService",
                    meta(RouteType.PROVIDER, JsonServiceImpl.class, JSON_SERVICE));
        }
    }

    private static void put(Map<String, RouteMeta> atlas, RouteType type, Class<?> destination, String path) {
        atlas.put(path, meta(type, destination, path));
    }

    private static RouteMeta meta(RouteType type, Class<?> destination, String path) {
        // The group is the first path segment: for "/service/json" indexOf gives 8, and
        // substring(1, 8) is "service". A path with no second slash makes indexOf return -1, and
        // substring then throws.
        String group = path.substring(1, path.indexOf('/', 1));
        return RouteMeta.build(type, destination, path, group, null, -1, Integer.MIN_VALUE);
    }
}
