/*
 * Extends the app graph with presenters. Each request for a login presenter gets a new
 * LoginPresenterImpl built around the app graph's single preferences repository. Only the two
 * listed activities can be injected from this module.
 */
package weldadex.swiftninja.modules;

import dagger.Module;
import dagger.Provides;
import weldadex.swiftninja.presenters.impl.LoginPresenterImpl;
import weldadex.swiftninja.presenters.interfaces.ILoginPresenter;
import weldadex.swiftninja.sharedpreferences.ISharedPreferencesRepository;
import weldadex.swiftninja.views.activities.LoginActivity;
import weldadex.swiftninja.views.activities.RecipientDetailsActivity;

@Module(injects = {LoginActivity.class, RecipientDetailsActivity.class}, addsTo = AppModule.class)
public class PresentersModule {

    @Provides
    ILoginPresenter provideLoginPresenter(ISharedPreferencesRepository preferences) {
        return new LoginPresenterImpl(preferences);
    }
}
