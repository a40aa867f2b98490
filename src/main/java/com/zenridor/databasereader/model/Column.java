/*
 * An immutable description of one table column: its name and primary-key place, plus an optional
 * foreign key. ColumnBuilder fills it in two halves. setPragmaTableInfo reads the column row.
 * setPragmaForeignKeyList reads a key row, usually on a separate builder, and
 * setForeignKeyColumnBuilder copies that key into the column's builder. Column is Parcelable so it
 * can be passed between activities.
 */
package com.zenridor.databasereader.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A column of a table, as PRAGMA table_info describes it, with the foreign key that
 * PRAGMA foreign_key_list gives for it, if any (from is null when there is none).
 */
public class Column implements Parcelable {
    private final String name;
    private final int isPrimaryKey;
    private final String table;
    private final String from;
    private final String to;
    private final String onUpdate;
    private final String onDelete;
    private final String match;

    private Column(ColumnBuilder builder) {
        name = builder.name;
        isPrimaryKey = builder.isPrimaryKey;
        table = builder.table;
        from = builder.from;
        to = builder.to;
        onUpdate = builder.onUpdate;
        onDelete = builder.onDelete;
        match = builder.match;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other shifts every later value into the wrong field.
     */
    protected Column(Parcel in) {
        name = in.readString();
        isPrimaryKey = in.readInt();
        table = in.readString();
        from = in.readString();
        to = in.readString();
        onUpdate = in.readString();
        onDelete = in.readString();
        match = in.readString();
    }

    /**
     * Strings may be null. writeString and readString keep the null, so a column without a foreign
     * key still has from null after the trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(isPrimaryKey);
        dest.writeString(table);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(onUpdate);
        dest.writeString(onDelete);
        dest.writeString(match);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0;
    }

    /**
     * Parcelable needs this static to rebuild a Column from a parcel, going through the Parcel
     * constructor above.
     */
    public static final Creator<Column> CREATOR = new Creator<Column>() {
        @Override
        public Column createFromParcel(Parcel in) {
            return new Column(in);
        }

        @Override
        public Column[] newArray(int size) {
            return new Column[size];
        }
    };

    public String getName() {
        return name;
    }

    /**
     * The column's place in the primary key, from 1; 0 when it is not part of it.
     */
    public int getIsPrimaryKey() {
        return isPrimaryKey;
    }

    public String getTable() {
        return table;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getOnUpdate() {
        return onUpdate;
    }

    public String getOnDelete() {
        return onDelete;
    }

    public String getMatch() {
        return match;
    }

    /**
     * Unset fields stay null, and isPrimaryKey stays 0. So a builder that never receives a foreign
     * key builds a column with from null and no key.
     */
    public static class ColumnBuilder {
        private String name;
        private int isPrimaryKey;
        private String table;
        private String from;
        private String to;
        private String onUpdate;
        private String onDelete;
        private String match;

        /**
         * Takes the name and pk of the cursor's current PRAGMA table_info row.
         */
        public ColumnBuilder setPragmaTableInfo(Cursor cursor) {
            // The cursor must already be on a row. getColumnIndexOrThrow throws if the cursor
            // lacks the column, so a cursor from another query fails here instead of reading the
            // wrong data.
            name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            // For PRIMARY KEY(a, b), column a gets 1, column b gets 2, and any other column gets
            // 0.
            isPrimaryKey = cursor.getInt(cursor.getColumnIndexOrThrow("pk"));
            return this;
        }

        /**
         * Takes the key of the cursor's current PRAGMA foreign_key_list row.
         */
        public ColumnBuilder setPragmaForeignKeyList(Cursor cursor) {
            // These six names are the columns of a foreign_key_list row. Like setPragmaTableInfo,
            // this reads only the current row.
            table = cursor.getString(cursor.getColumnIndexOrThrow("table"));
            from = cursor.getString(cursor.getColumnIndexOrThrow("from"));
            to = cursor.getString(cursor.getColumnIndexOrThrow("to"));
            onUpdate = cursor.getString(cursor.getColumnIndexOrThrow("on_update"));
            onDelete = cursor.getString(cursor.getColumnIndexOrThrow("on_delete"));
            match = cursor.getString(cursor.getColumnIndexOrThrow("match"));
            return this;
        }

        /**
         * Takes the foreign key that foreignKey read from PRAGMA foreign_key_list.
         */
        public ColumnBuilder setForeignKeyColumnBuilder(ColumnBuilder foreignKey) {
            // Copies only the six key fields and leaves name and isPrimaryKey alone, so it can run
            // before or after setPragmaTableInfo.
            table = foreignKey.table;
            from = foreignKey.from;
            to = foreignKey.to;
            onUpdate = foreignKey.onUpdate;
            onDelete = foreignKey.onDelete;
            match = foreignKey.match;
            return this;
        }

        public String getName() {
            return name;
        }

        public String getFrom() {
            return from;
        }

        public Column build() {
            return new Column(this);
        }
    }
}
