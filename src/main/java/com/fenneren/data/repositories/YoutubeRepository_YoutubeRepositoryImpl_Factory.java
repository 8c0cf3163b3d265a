/*
 * Produces the nested YoutubeRepository.YoutubeRepositoryImpl for Dagger; its only dependency is a
 * DeviceNetworkHandler drawn from the stored provider. get, create and newInstance all follow the
 * same path: a provider value goes in and a constructor call comes out.
 */
package com.fenneren.data.repositories;

import com.fenneren.data.util.DeviceNetworkHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class YoutubeRepository_YoutubeRepositoryImpl_Factory implements Factory<YoutubeRepository.YoutubeRepositoryImpl> {
  private final Provider<DeviceNetworkHandler> networkHandlerProvider;

  public YoutubeRepository_YoutubeRepositoryImpl_Factory(
      Provider<DeviceNetworkHandler> networkHandlerProvider) {
    this.networkHandlerProvider = networkHandlerProvider;
  }

  @Override
  public YoutubeRepository.YoutubeRepositoryImpl get() {
    // The handler is read from the provider at call time, so every get builds a new repository
    // with whatever handler the provider returns then.
    return newInstance(networkHandlerProvider.get());
  }

  public static YoutubeRepository_YoutubeRepositoryImpl_Factory create(
      Provider<DeviceNetworkHandler> networkHandlerProvider) {
    return new YoutubeRepository_YoutubeRepositoryImpl_Factory(networkHandlerProvider);
  }

  public static YoutubeRepository.YoutubeRepositoryImpl newInstance(
      DeviceNetworkHandler networkHandler) {
    return new YoutubeRepository.YoutubeRepositoryImpl(networkHandler);
  }
}
