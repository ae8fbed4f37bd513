// Stand-in for the maker's base library (not served by any registry): base of the app's
// ORMLite models, with a generated id and the cloud objectId.
package com.missu.base.db;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class BaseOrmModel implements Serializable {

    @DatabaseField(generatedId = true, columnName = "_id")
    public Integer _id;

    @DatabaseField(columnName = "objectId")
    public String objectId;
}
