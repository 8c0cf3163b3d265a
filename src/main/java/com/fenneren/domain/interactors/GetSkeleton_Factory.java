/*
 * Supplies GetSkeleton to Dagger, built from an FmmProductRepository and an
 * AppCoroutineDispatchers value drawn from two stored providers. get feeds the provider values to
 * newInstance, which calls the GetSkeleton constructor, and create builds the factory from
 * providers.
 */
package com.fenneren.domain.interactors;

import com.fenneren.base.util.AppCoroutineDispatchers;
import com.fenneren.data.repositories.FmmProductRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetSkeleton_Factory implements Factory<GetSkeleton> {
  private final Provider<FmmProductRepository> fmmProductRepositoryProvider;

  private final Provider<AppCoroutineDispatchers> dispatchersProvider;

  public GetSkeleton_Factory(Provider<FmmProductRepository> fmmProductRepositoryProvider,
      Provider<AppCoroutineDispatchers> dispatchersProvider) {
    this.fmmProductRepositoryProvider = fmmProductRepositoryProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public GetSkeleton get() {
    // Arguments are evaluated left to right, so the repository provider is asked before the
    // dispatchers provider. Each call yields a separate GetSkeleton.
    return newInstance(fmmProductRepositoryProvider.get(), dispatchersProvider.get());
  }

  public static GetSkeleton_Factory create(
      Provider<FmmProductRepository> fmmProductRepositoryProvider,
      Provider<AppCoroutineDispatchers> dispatchersProvider) {
    return new GetSkeleton_Factory(fmmProductRepositoryProvider, dispatchersProvider);
  }

  public static GetSkeleton newInstance(FmmProductRepository fmmProductRepository,
      AppCoroutineDispatchers dispatchers) {
    return new GetSkeleton(fmmProductRepository, dispatchers);
  }
}
