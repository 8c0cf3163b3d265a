/*
 * Supplies GetAllFromBd to Dagger. Each time get is called, it takes a DataBaseRepository from the
 * stored provider and passes it to the constructor through newInstance.
 */
package com.fenneren.domain.interactors;

import com.fenneren.data.repositories.DataBaseRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAllFromBd_Factory implements Factory<GetAllFromBd> {
  private final Provider<DataBaseRepository> dataBaseRepositoryProvider;

  public GetAllFromBd_Factory(Provider<DataBaseRepository> dataBaseRepositoryProvider) {
    this.dataBaseRepositoryProvider = dataBaseRepositoryProvider;
  }

  @Override
  public GetAllFromBd get() {
    return newInstance(dataBaseRepositoryProvider.get());
  }

  public static GetAllFromBd_Factory create(
      Provider<DataBaseRepository> dataBaseRepositoryProvider) {
    return new GetAllFromBd_Factory(dataBaseRepositoryProvider);
  }

  public static GetAllFromBd newInstance(DataBaseRepository dataBaseRepository) {
    // newInstance skips providers entirely, so callers can build the interactor from a repository
    // they already hold.
    return new GetAllFromBd(dataBaseRepository);
  }
}
