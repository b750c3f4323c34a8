/*
 * Dagger module for the app graph. It holds the application context and provides one shared
 * preferences repository and one service manager per graph. Each is built from that context on
 * first request.
 */
package weldadex.swiftninja.modules;

import android.content.Context;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import weldadex.swiftninja.services.managers.IServiceManager;
import weldadex.swiftninja.services.managers.ServiceManagerImpl;
import weldadex.swiftninja.sharedpreferences.ISharedPreferencesRepository;
import weldadex.swiftninja.sharedpreferences.SharedPreferencesRepositoryImpl;
import weldadex.swiftninja.views.adapters.DrawerAdapter;

/**
 * ISharedPreferencesRepository is listed here so that ObjectGraph.get, as used by DriverApi and
 * ScanPresenterImpl, can return it.
 */
@Module(injects = {DrawerAdapter.class, ISharedPreferencesRepository.class})
public class AppModule {

    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    ISharedPreferencesRepository provideSharedPreferencesRepository() {
        return new SharedPreferencesRepositoryImpl(context);
    }

    @Provides
    @Singleton
    IServiceManager provideServiceManager() {
        return new ServiceManagerImpl(context);
    }
}
