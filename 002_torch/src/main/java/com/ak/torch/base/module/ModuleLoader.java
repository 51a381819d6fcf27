/*
 * Instantiates each class named in ModuleRegistry.MODULE_CLASS_NAMES as a TorchModule and
 * initializes it only when its version equals the base core version. It then records, by the
 * module's type, which features are present; some types also probe for a third-party class. The
 * results live in static flags read by the has* getters, so loadModules must run before the
 * getters can return anything but false.
 */
package com.ak.torch.base.module;

import com.ak.base.log.Logger;
import com.ak.base.app.AppThreads;

public final class ModuleLoader {

    /**
     * All flags start false and are set only by loadModules; the singleton instance holds no state
     * of its own.
     */
    private static boolean hasUnionModule = false;
    private static boolean hasFeedModule = false;
    private static boolean hasDrawModule = false;
    private static boolean gdtAvailable = false;
    private static boolean oppoAvailable = false;
    private static boolean miuiAvailable = false;
    private static boolean vivoAvailable = false;
    private static boolean miaozhenAvailable = false;
    private static boolean adxAvailable = false;
    private static boolean ttAvailable = false;

    private static final class InstanceHolder {
        static ModuleLoader INSTANCE = new ModuleLoader();
    }

    public static ModuleLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static void loadModules() {
        // Compared with String.equals, so a module must report exactly this version. Any other
        // value, including null, is skipped with a warning and never initialized.
        final String baseCoreVersion = "1.4.1036";
        for (String moduleName : ModuleRegistry.MODULE_CLASS_NAMES) {
            try {
                Class<?> moduleclz = Class.forName(moduleName);
                if (moduleclz == null) {
                    Logger.warn("Module does not exist: " + moduleName);
                } else {
                    // newInstance needs an accessible no-argument constructor. Failures land in
                    // the catches below, and the loop continues with the next name.
                    final TorchModule module = (TorchModule) moduleclz.newInstance();
                    if (!baseCoreVersion.equals(module.getVersion())) {
                        Logger.warn("The version of the module is different ==> baseCore  V " + baseCoreVersion + " module type: " + module.getType() + " V: " + module.getVersion());
                    } else {
                        // AppThreads.init runs before every accepted module's init, not once for
                        // the whole loop.
                        AppThreads.init();
                        module.init();
                        // Type values must match exactly. A type not listed here is still
                        // initialized but sets no flag.
                        switch (module.getType()) {
                            case 2:
                                hasUnionModule = true;
                                break;
                            case 4:
                                hasFeedModule = true;
                                break;
                            case 8:
                                hasDrawModule = true;
                                break;
                            case 16:
                                // If the probed class is absent, Class.forName throws
                                // ClassNotFoundException, which is caught below. The flag then
                                // stays false even though the module's init has already run.
                                gdtAvailable = Class.forName("com.qq.e.ads.nativ.NativeAD") != null;
                                if (!gdtAvailable)
                                    Logger.warn("缺少GDT的依赖Jar包");
                                break;
                            case 32:
                                oppoAvailable = Class.forName("com.oppo.mobad.api.MobAdManager") != null;
                                if (!oppoAvailable)
                                    Logger.warn("缺少OPPO的依赖Jar包");
                                break;
                            case 64:
                                miuiAvailable = Class.forName("com.miui.zeus.mimo.sdk.MimoSdk") != null;
                                if (!miuiAvailable)
                                    Logger.warn("缺少小米的依赖Jar包");
                                break;
                            case 128:
                                vivoAvailable = Class.forName("com.vivo.mobilead.manager.VivoAdManager") != null;
                                if (!vivoAvailable)
                                    Logger.warn("缺少VIVO的依赖Jar包");
                                break;
                            case 256:
                                adxAvailable = Class.forName("com.analytics.sdk.AdxTool") != null;
                                if (!adxAvailable)
                                    Logger.warn("缺少和传媒的依赖Jar包");
                                break;
                            case 512:
                                ttAvailable = Class.forName("com.bytedance.sdk.openadsdk.TTAdManager") != null;
                                if (!ttAvailable)
                                    Logger.warn("缺少穿山甲的依赖Jar包");
                                break;
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                // These per-module catches keep one bad entry from stopping the rest of the list.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                Logger.error("模块加载error", throwable);
            }
        }
        // Probed once after the loop, independent of any registered module. Any failure leaves the
        // flag false without logging.
        try {
            if (Class.forName("com.miaozhen.mzmonitor.MZMonitor") != null) {
                miaozhenAvailable = true;
                Logger.info("MiaoZhen module is loaded");
            }
        } catch (Throwable throwable) {
            ;
        }
    }

    public static boolean hasUnionModule() {
        return hasUnionModule;
    }

    public static boolean hasFeedModule() {
        return hasFeedModule;
    }

    public static boolean hasDrawModule() {
        return hasDrawModule;
    }

    public static boolean hasGdtSdk() {
        return gdtAvailable;
    }

    public static boolean hasOppoSdk() {
        return oppoAvailable;
    }

    public static boolean hasMiuiSdk() {
        return miuiAvailable;
    }

    public static boolean hasVivoSdk() {
        return vivoAvailable;
    }

    public static boolean hasMiaozhenSdk() {
        return miaozhenAvailable;
    }

    public static boolean hasAdxSdk() {
        return adxAvailable;
    }

    public static boolean hasTtSdk() {
        return ttAvailable;
    }

}
