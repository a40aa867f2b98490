package com.zenridor.sqlitemodule.dao.repository;

import java.util.List;

/*
    CRUD operations on the records of type T, identified by keys of type K
*/
public interface RepositoryInterface<T, K> {

	boolean add(T element);

	List<T> readAll();

	T readById(K id);

	List<T> readBy(String key, String value);

	T readOneBy(String key, String value);

	boolean update(T element);

	boolean delete(T element);
}
