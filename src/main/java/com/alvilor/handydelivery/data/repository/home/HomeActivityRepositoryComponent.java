package com.alvilor.handydelivery.data.repository.home;

import dagger.Component;

/**
 * A Java interface, so Kotlin callers reach the repository both as getHomeActivityRepository() and
 * as homeActivityRepository.
 */
@Component(modules = HomeActivityRepositoryModule.class)
public interface HomeActivityRepositoryComponent {
    HomeActivityRepository getHomeActivityRepository();
}
