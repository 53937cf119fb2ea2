/*
 * Configures the React Native host for the app. It runs with developer support off and loads the
 * JavaScript entry module `index`. Its package list is the autolinked packages followed by the
 * app's own native packages. For the new architecture, TurboModules come from the delegate built
 * by the returned builder, and a JSI module package supplies the Fabric UI manager. That UI
 * manager is built only when the runtime asks the spec for its provider. It uses a component
 * factory filled first by the core registry and then by the app registry, plus the view managers
 * of the current instance manager.
 */
package com.lorvelix.newarchitecture;

import android.app.Application;

import com.lorvelix.newarchitecture.components.MainComponentsRegistry;
import com.lorvelix.newarchitecture.modules.MainApplicationTurboModuleManagerDelegate;
import com.lorvelix.utils.credentials.CredentialPackage;
import com.lorvelix.utils.deviceCheck.DeviceCheckPackage;
import com.lorvelix.utils.deviceInfo.DeviceInfoPackage;
import com.lorvelix.utils.encryptionModule.EncryptionPackage;
import com.lorvelix.utils.faceet.FaceetPackage;
import com.lorvelix.utils.gss.GssPackage;
import com.lorvelix.utils.logoutInSplashHandle.LogoutInSplashHandlePackage;
import com.lorvelix.utils.mozipModule.MozipPackage;
import com.lorvelix.utils.recorder.RecorderPackage;
import com.lorvelix.utils.smsRetriever.SmsRetrieverPackage;
import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.fabric.CoreComponentsRegistry;
import com.facebook.react.fabric.FabricJSIModuleProvider;
import com.facebook.react.fabric.ReactNativeConfig;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.wix.interactable.Interactable;

import java.util.ArrayList;
import java.util.List;

public class MainApplicationReactNativeHost extends ReactNativeHost {
  public MainApplicationReactNativeHost(Application application) {
    super(application);
  }

  @Override
  public boolean getUseDeveloperSupport() {
    // With developer support off, the dev menu and bundler connection of the base host are not
    // used.
    return false;
  }

  @Override
  protected List<ReactPackage> getPackages() {
    @SuppressWarnings("UnnecessaryLocalVariable")
    List<ReactPackage> packages = new PackageList(this).getPackages();
    packages.add(new GssPackage());
    packages.add(new DeviceInfoPackage());
    packages.add(new CredentialPackage());
    packages.add(new EncryptionPackage());
    packages.add(new DeviceCheckPackage());
    packages.add(new FaceetPackage());
    packages.add(new LogoutInSplashHandlePackage());
    packages.add(new MozipPackage());
    packages.add(new RecorderPackage());
    packages.add(new SmsRetrieverPackage());
    packages.add(new Interactable());

    return packages;
  }

  @Override
  protected String getJSMainModuleName() {
    // Entry module path inside the bundle, given without its extension.
    return "index";
  }

  @Override
  protected ReactPackageTurboModuleManagerDelegate.Builder getReactPackageTurboModuleManagerDelegateBuilder() {
    // The TurboModule manager builds the app's delegate through this builder, passing it the
    // context and the package list.
    return new MainApplicationTurboModuleManagerDelegate.Builder();
  }

  @Override
  protected JSIModulePackage getJSIModulePackage() {
    return new JSIModulePackage() {
      @Override
      public List<JSIModuleSpec> getJSIModules(
              ReactApplicationContext reactApplicationContext,
              JavaScriptContextHolder jsContext) {
        final List<JSIModuleSpec> specs = new ArrayList<>();

        // A single spec is returned, so the UI manager slot is the only JSI module this package
        // provides.
        specs.add(
                new JSIModuleSpec() {
                  @Override
                  public JSIModuleType getJSIModuleType() {
                    // Marks the provider below as the runtime's UIManager module, which is the
                    // Fabric renderer here.
                    return JSIModuleType.UIManager;
                  }

                  @Override
                  public JSIModuleProvider<UIManager> getJSIModuleProvider() {
                    final ComponentFactory componentFactory = new ComponentFactory();
                    // Core components are registered before the app's components, both into the
                    // same factory that the Fabric provider receives.
                    CoreComponentsRegistry.register(componentFactory);
                    MainComponentsRegistry.register(componentFactory);

                    // The instance manager is read when the provider is requested, and its view
                    // managers are wrapped so classic view managers stay reachable from Fabric.
                    final ReactInstanceManager reactInstanceManager = getReactInstanceManager();

                    ViewManagerRegistry viewManagerRegistry =
                            new ViewManagerRegistry(
                                    reactInstanceManager.getOrCreateViewManagers(
                                            reactApplicationContext));

                    // Uses the default React Native config, so no feature settings are overridden.
                    return new FabricJSIModuleProvider(
                            reactApplicationContext,
                            componentFactory,
                            ReactNativeConfig.DEFAULT_CONFIG,
                            viewManagerRegistry);
                  }
                });
        return specs;
      }
    };
  }
}
