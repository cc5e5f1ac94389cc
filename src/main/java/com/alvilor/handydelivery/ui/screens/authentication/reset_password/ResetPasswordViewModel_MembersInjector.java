/*
 * Fills two repository fields of a ResetPasswordViewModel through Dagger member injection.
 * injectMembers takes one value from each held Provider and passes it to a static setter that
 * writes the matching field directly. The static setters can also be called alone to set a single
 * field.
 */
package com.alvilor.handydelivery.ui.screens.authentication.reset_password;

import com.alvilor.handydelivery.data.repository.authentication.new_password.NewPasswordRepository;
import com.alvilor.handydelivery.data.repository.home.HomeActivityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResetPasswordViewModel_MembersInjector implements MembersInjector<ResetPasswordViewModel> {
  /**
   * The providers are only queried inside injectMembers, not in the constructor, so each injection
   * stores whatever the provider returns at that moment.
   */
  private final Provider<NewPasswordRepository> mRepositoryProvider;

  private final Provider<HomeActivityRepository> homeActivityRepositoryProvider;

  public ResetPasswordViewModel_MembersInjector(Provider<NewPasswordRepository> mRepositoryProvider,
      Provider<HomeActivityRepository> homeActivityRepositoryProvider) {
    this.mRepositoryProvider = mRepositoryProvider;
    this.homeActivityRepositoryProvider = homeActivityRepositoryProvider;
  }

  public static MembersInjector<ResetPasswordViewModel> create(
      Provider<NewPasswordRepository> mRepositoryProvider,
      Provider<HomeActivityRepository> homeActivityRepositoryProvider) {
    return new ResetPasswordViewModel_MembersInjector(mRepositoryProvider, homeActivityRepositoryProvider);
  }

  @Override
  public void injectMembers(ResetPasswordViewModel instance) {
    // The new-password repository is set before the home repository. Neither setter checks for
    // null, so a null from a provider is stored as is.
    injectMRepository(instance, mRepositoryProvider.get());
    injectHomeActivityRepository(instance, homeActivityRepositoryProvider.get());
  }

  public static void injectMRepository(ResetPasswordViewModel instance,
      NewPasswordRepository mRepository) {
    // This is a direct field write, so the field must be visible from this package rather than
    // private.
    instance.mRepository = mRepository;
  }

  public static void injectHomeActivityRepository(ResetPasswordViewModel instance,
      HomeActivityRepository homeActivityRepository) {
    instance.homeActivityRepository = homeActivityRepository;
  }
}
