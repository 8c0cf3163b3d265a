/*
 * Supplies GetArticleByTagSlugUseCase to Dagger by combining an FmmProductRepository with an
 * AppCoroutineDispatchers value. The two providers stored at construction are resolved on each get
 * and handed to newInstance. newInstance is the single place in this factory that calls the use
 * case constructor.
 */
package com.fenneren.domain.interactors;

import com.fenneren.base.util.AppCoroutineDispatchers;
import com.fenneren.data.repositories.FmmProductRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetArticleByTagSlugUseCase_Factory implements Factory<GetArticleByTagSlugUseCase> {
  private final Provider<FmmProductRepository> fmmProductRepositoryProvider;

  private final Provider<AppCoroutineDispatchers> dispatchersProvider;

  public GetArticleByTagSlugUseCase_Factory(
      Provider<FmmProductRepository> fmmProductRepositoryProvider,
      Provider<AppCoroutineDispatchers> dispatchersProvider) {
    this.fmmProductRepositoryProvider = fmmProductRepositoryProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public GetArticleByTagSlugUseCase get() {
    // Each call produces a new use case, with the repository and dispatchers taken from their
    // providers at that moment.
    return newInstance(fmmProductRepositoryProvider.get(), dispatchersProvider.get());
  }

  public static GetArticleByTagSlugUseCase_Factory create(
      Provider<FmmProductRepository> fmmProductRepositoryProvider,
      Provider<AppCoroutineDispatchers> dispatchersProvider) {
    return new GetArticleByTagSlugUseCase_Factory(fmmProductRepositoryProvider, dispatchersProvider);
  }

  public static GetArticleByTagSlugUseCase newInstance(FmmProductRepository fmmProductRepository,
      AppCoroutineDispatchers dispatchers) {
    return new GetArticleByTagSlugUseCase(fmmProductRepository, dispatchers);
  }
}
