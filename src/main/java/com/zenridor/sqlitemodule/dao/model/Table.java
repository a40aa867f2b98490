package com.zenridor.sqlitemodule.dao.model;

/*
    A record of a table whose rows are identified by an integer "_id" key
*/
public interface Table {

	int getId();
}
