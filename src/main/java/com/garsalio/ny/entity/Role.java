/*
 * Compare getCode against the CODE constants: for a supervisor, getCode() equals
 * Role.CODE.SUPERVISOR.value, which is 2.
 */
package com.garsalio.ny.entity;

import java.io.Serializable;

/** A user's role; code 1 government staff, 2 supervisor (监理), 6 migrant-worker manager. */
public class Role implements Serializable {
    private int code;

    public int getCode() {
        return code;
    }

    public enum CODE {
        SUPERVISOR(2);

        public final int value;

        CODE(int value) {
            this.value = value;
        }
    }
}
