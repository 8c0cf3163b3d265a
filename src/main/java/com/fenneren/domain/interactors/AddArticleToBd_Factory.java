/*
 * Builds the AddArticleToBd interactor for Dagger from a DataBaseRepository and a BookMarkMapper,
 * each held behind a provider. get resolves both providers and passes them, repository first, to
 * newInstance, which calls the constructor. create is the static way to wrap two providers in a
 * factory.
 */
package com.fenneren.domain.interactors;

import com.fenneren.data.dao.BookMarkMapper;
import com.fenneren.data.repositories.DataBaseRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddArticleToBd_Factory implements Factory<AddArticleToBd> {
  private final Provider<DataBaseRepository> dataBaseRepositoryProvider;

  private final Provider<BookMarkMapper> bookMarkMapperProvider;

  public AddArticleToBd_Factory(Provider<DataBaseRepository> dataBaseRepositoryProvider,
      Provider<BookMarkMapper> bookMarkMapperProvider) {
    this.dataBaseRepositoryProvider = dataBaseRepositoryProvider;
    this.bookMarkMapperProvider = bookMarkMapperProvider;
  }

  @Override
  public AddArticleToBd get() {
    // No instance is kept here, so each get returns its own AddArticleToBd even when its
    // repository and mapper are shared.
    return newInstance(dataBaseRepositoryProvider.get(), bookMarkMapperProvider.get());
  }

  public static AddArticleToBd_Factory create(
      Provider<DataBaseRepository> dataBaseRepositoryProvider,
      Provider<BookMarkMapper> bookMarkMapperProvider) {
    return new AddArticleToBd_Factory(dataBaseRepositoryProvider, bookMarkMapperProvider);
  }

  public static AddArticleToBd newInstance(DataBaseRepository dataBaseRepository,
      BookMarkMapper bookMarkMapper) {
    return new AddArticleToBd(dataBaseRepository, bookMarkMapper);
  }
}
