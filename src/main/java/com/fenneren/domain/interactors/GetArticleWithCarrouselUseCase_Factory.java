/*
 * Provides GetArticleWithCarrouselUseCase to Dagger from an FmmProductRepository and an
 * AppCoroutineDispatchers value held behind providers. get resolves the providers and delegates to
 * newInstance, so building the object happens in that one static method. create is the matching
 * static builder for the factory itself.
 */
package com.fenneren.domain.interactors;

import com.fenneren.base.util.AppCoroutineDispatchers;
import com.fenneren.data.repositories.FmmProductRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetArticleWithCarrouselUseCase_Factory implements Factory<GetArticleWithCarrouselUseCase> {
  private final Provider<FmmProductRepository> fmmProductRepositoryProvider;

  private final Provider<AppCoroutineDispatchers> dispatchersProvider;

  public GetArticleWithCarrouselUseCase_Factory(
      Provider<FmmProductRepository> fmmProductRepositoryProvider,
      Provider<AppCoroutineDispatchers> dispatchersProvider) {
    this.fmmProductRepositoryProvider = fmmProductRepositoryProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public GetArticleWithCarrouselUseCase get() {
    // No instance is stored here, so sharing one use case across injections needs caching outside
    // this factory.
    return newInstance(fmmProductRepositoryProvider.get(), dispatchersProvider.get());
  }

  public static GetArticleWithCarrouselUseCase_Factory create(
      Provider<FmmProductRepository> fmmProductRepositoryProvider,
      Provider<AppCoroutineDispatchers> dispatchersProvider) {
    return new GetArticleWithCarrouselUseCase_Factory(fmmProductRepositoryProvider, dispatchersProvider);
  }

  public static GetArticleWithCarrouselUseCase newInstance(FmmProductRepository fmmProductRepository,
      AppCoroutineDispatchers dispatchers) {
    return new GetArticleWithCarrouselUseCase(fmmProductRepository, dispatchers);
  }
}
