/*
 * Mutable row and column pair; the no-argument constructor leaves both at zero.
 */
package com.pelbelor.qiaokao.aphone.home.event;

public class Position {
    public int row;
    public int column;

    public Position(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public Position() {
    }
}
