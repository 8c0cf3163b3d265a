/*
 * Creates GetByUrlRepositoryImpl for Dagger from a DeviceNetworkHandler and a Logger. get asks
 * both stored providers for their current values and forwards them to newInstance, and create
 * wraps a pair of providers in a new factory.
 */
package com.fenneren.data.repositories;

import com.fenneren.base.util.Logger;
import com.fenneren.data.util.DeviceNetworkHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetByUrlRepositoryImpl_Factory implements Factory<GetByUrlRepositoryImpl> {
  private final Provider<DeviceNetworkHandler> networkHandlerProvider;

  private final Provider<Logger> loggerProvider;

  public GetByUrlRepositoryImpl_Factory(Provider<DeviceNetworkHandler> networkHandlerProvider,
      Provider<Logger> loggerProvider) {
    this.networkHandlerProvider = networkHandlerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public GetByUrlRepositoryImpl get() {
    // Each call constructs a fresh repository. Nothing is cached in this factory, so any sharing
    // must come from how the providers are bound.
    return newInstance(networkHandlerProvider.get(), loggerProvider.get());
  }

  public static GetByUrlRepositoryImpl_Factory create(
      Provider<DeviceNetworkHandler> networkHandlerProvider, Provider<Logger> loggerProvider) {
    return new GetByUrlRepositoryImpl_Factory(networkHandlerProvider, loggerProvider);
  }

  public static GetByUrlRepositoryImpl newInstance(DeviceNetworkHandler networkHandler,
      Logger logger) {
    return new GetByUrlRepositoryImpl(networkHandler, logger);
  }
}
