/*
 * Builds FmmProductRepositoryImpl for Dagger from five dependencies: a network handler, the
 * WsService, a mock variant handler, the DataBaseRepository and a Logger. Each dependency is held
 * behind its own provider, set once in the constructor. get pulls one value from each provider and
 * hands them to newInstance, which calls the repository constructor. The static create and
 * newInstance methods let the graph be wired from providers or from objects already in hand.
 */
package com.fenneren.data.repositories;

import com.fenneren.base.util.Logger;
import com.fenneren.data.service.WsService;
import com.fenneren.data.util.DeviceNetworkHandler;
import com.fenneren.data.util.MockWsVariantHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FmmProductRepositoryImpl_Factory implements Factory<FmmProductRepositoryImpl> {
  private final Provider<DeviceNetworkHandler> networkHandlerProvider;

  private final Provider<WsService> serviceProvider;

  private final Provider<MockWsVariantHandler> mockHandlerProvider;

  private final Provider<DataBaseRepository> dataBaseRepositoryProvider;

  private final Provider<Logger> loggerProvider;

  public FmmProductRepositoryImpl_Factory(Provider<DeviceNetworkHandler> networkHandlerProvider,
      Provider<WsService> serviceProvider, Provider<MockWsVariantHandler> mockHandlerProvider,
      Provider<DataBaseRepository> dataBaseRepositoryProvider, Provider<Logger> loggerProvider) {
    this.networkHandlerProvider = networkHandlerProvider;
    this.serviceProvider = serviceProvider;
    this.mockHandlerProvider = mockHandlerProvider;
    this.dataBaseRepositoryProvider = dataBaseRepositoryProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public FmmProductRepositoryImpl get() {
    // Java evaluates arguments left to right, so the providers are asked in constructor order.
    // Each call builds a new repository, and whether its dependencies are shared depends on the
    // providers supplied.
    return newInstance(networkHandlerProvider.get(), serviceProvider.get(), mockHandlerProvider.get(), dataBaseRepositoryProvider.get(), loggerProvider.get());
  }

  public static FmmProductRepositoryImpl_Factory create(
      Provider<DeviceNetworkHandler> networkHandlerProvider,
      Provider<WsService> serviceProvider, Provider<MockWsVariantHandler> mockHandlerProvider,
      Provider<DataBaseRepository> dataBaseRepositoryProvider,
      Provider<Logger> loggerProvider) {
    return new FmmProductRepositoryImpl_Factory(networkHandlerProvider, serviceProvider, mockHandlerProvider, dataBaseRepositoryProvider, loggerProvider);
  }

  public static FmmProductRepositoryImpl newInstance(DeviceNetworkHandler networkHandler,
      WsService service, MockWsVariantHandler mockHandler, DataBaseRepository dataBaseRepository,
      Logger logger) {
    // The five parameter types are all distinct, so if the constructor's order changes this line
    // fails to compile rather than silently swapping arguments.
    return new FmmProductRepositoryImpl(networkHandler, service, mockHandler, dataBaseRepository, logger);
  }
}
