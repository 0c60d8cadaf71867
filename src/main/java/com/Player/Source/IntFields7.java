/*
 * Mutable holder of seven public int fields, all set to zero by the constructor, which callers
 * read or fill directly.
 */
package com.Player.Source;

public final class IntFields7 {
    public int valueOne;
    public int valueTwo;
    public int valueThree;
    public int valueFour;
    public int valueFive;
    public int valueSix;
    public int valueSeven;

    public IntFields7() {
        this.valueOne = 0;
        this.valueTwo = 0;
        this.valueThree = 0;
        this.valueFour = 0;
        this.valueFive = 0;
        this.valueSix = 0;
        this.valueSeven = 0;
    }
}
