/*
 * Builds GetTagInfoUseCase for Dagger from an FmmProductRepository and an AppCoroutineDispatchers
 * value. Both sit behind providers set once in the constructor. get resolves them and forwards
 * them to newInstance, the only method here that calls the use case constructor, while create
 * returns a new factory around the given providers.
 */
package com.fenneren.domain.interactors;

import com.fenneren.base.util.AppCoroutineDispatchers;
import com.fenneren.data.repositories.FmmProductRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetTagInfoUseCase_Factory implements Factory<GetTagInfoUseCase> {
  private final Provider<FmmProductRepository> fmmProductRepositoryProvider;

  private final Provider<AppCoroutineDispatchers> dispatchersProvider;

  public GetTagInfoUseCase_Factory(Provider<FmmProductRepository> fmmProductRepositoryProvider,
      Provider<AppCoroutineDispatchers> dispatchersProvider) {
    this.fmmProductRepositoryProvider = fmmProductRepositoryProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public GetTagInfoUseCase get() {
    // Nothing is cached here, so every call returns a distinct use case built from the providers'
    // current values.
    return newInstance(fmmProductRepositoryProvider.get(), dispatchersProvider.get());
  }

  public static GetTagInfoUseCase_Factory create(
      Provider<FmmProductRepository> fmmProductRepositoryProvider,
      Provider<AppCoroutineDispatchers> dispatchersProvider) {
    return new GetTagInfoUseCase_Factory(fmmProductRepositoryProvider, dispatchersProvider);
  }

  public static GetTagInfoUseCase newInstance(FmmProductRepository fmmProductRepository,
      AppCoroutineDispatchers dispatchers) {
    return new GetTagInfoUseCase(fmmProductRepository, dispatchers);
  }
}
