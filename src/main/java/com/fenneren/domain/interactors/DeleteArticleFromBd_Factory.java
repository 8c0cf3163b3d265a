/*
 * Creates DeleteArticleFromBd for Dagger with a DataBaseRepository taken from the single stored
 * provider. get, create and newInstance each lead to the one-argument constructor.
 */
package com.fenneren.domain.interactors;

import com.fenneren.data.repositories.DataBaseRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeleteArticleFromBd_Factory implements Factory<DeleteArticleFromBd> {
  private final Provider<DataBaseRepository> dataBaseRepositoryProvider;

  public DeleteArticleFromBd_Factory(Provider<DataBaseRepository> dataBaseRepositoryProvider) {
    this.dataBaseRepositoryProvider = dataBaseRepositoryProvider;
  }

  @Override
  public DeleteArticleFromBd get() {
    // A new interactor is built on every call. Whether it shares its repository with other objects
    // depends on how the provider is bound.
    return newInstance(dataBaseRepositoryProvider.get());
  }

  public static DeleteArticleFromBd_Factory create(
      Provider<DataBaseRepository> dataBaseRepositoryProvider) {
    return new DeleteArticleFromBd_Factory(dataBaseRepositoryProvider);
  }

  public static DeleteArticleFromBd newInstance(DataBaseRepository dataBaseRepository) {
    return new DeleteArticleFromBd(dataBaseRepository);
  }
}
