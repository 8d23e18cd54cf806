/*
 * Holds a width-by-height grid in a row-major byte array, where -1 means not yet placed and 0 or 1
 * is a placed bit, along with a text that supplies the bits. setFromChar takes one bit of a
 * character and writes it at a row and column, wrapping negative coordinates around the grid.
 * setNeighbors and the four corner methods each place all eight bits of one character in fixed
 * patterns. The no-argument constructor builds no grid and leaves width at -1, which isInitialized
 * reports.
 */
package codec;

import java.util.Arrays;

public class HttpResponse {
    public Object bits;
    public Object text;
    public int width;
    public int height;

    public HttpResponse(CharSequence charSequence, int width, int height) {
        this.text = charSequence;
        this.width = width;
        this.height = height;
        // width * height must be non-negative and must not overflow int, or array creation fails.
        byte[] buffer = new byte[width * height];
        this.bits = buffer;
        Arrays.fill(buffer, (byte)-1);
    }

    public HttpResponse() {
        this.width = -1;
    }

    /**
     * Index is y * width + x, e.g. x=2, y=3 on width 10 gives 32.
     */
    public void setBit(int x, int y, boolean bit) {
        ((byte[]) this.bits)[(y * this.width) + x] = (byte) (bit ? 1 : 0);
    }

    /**
     * x is the row and y the column, as the swapped setBit call shows. A negative row wraps by
     * height and shifts the column by 4 - ((height + 4) % 8). A negative column wraps by width and
     * shifts the row the same way. E.g. height 10, x=-1, y=5 gives row 9, column 3. Bit 1 tests
     * mask 0x80 of charAt(regionShape), and bit 8 tests 0x01.
     */
    public void setFromChar(int x, int y, int regionShape, int bit) {
        if (x < 0) {
            x += this.height;
            y += 4 - ((this.height + 4) % 8);
        }
        if (y < 0) {
            y += this.width;
            x += 4 - ((this.width + 4) % 8);
        }
        setBit(y, x, (((CharSequence) this.text).charAt(regionShape) & (1 << (8 - bit))) != 0);
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public String getText() {
        return (String) this.text;
    }

    /**
     * True for any placed cell, 0 or 1, since only the unplaced -1 is negative; the bit's value is
     * not returned.
     */
    public boolean isSet(int x, int y) {
        return ((byte[]) this.bits)[(y * this.width) + x] >= 0;
    }

    public boolean isInitialized() {
        return this.width != -1;
    }

    public void setWidth(int i) {
        this.width = i;
    }

    public void setBits(String str) {
        this.bits = str;
    }

    public void setHeight(int i) {
        this.height = i;
    }

    public void setText(String str) {
        this.text = str;
    }

    /**
     * Places bits 1 to 8 of character pos in a block ending at row x, column y: two cells in row
     * x-2 and three in each of rows x-1 and x. Cells past the top or left edge wrap through
     * setFromChar.
     */
    public void setNeighbors(int x, int y, int pos) {
        setFromChar(x - 2, y - 2, pos, 1);
        setFromChar(x - 2, y - 1, pos, 2);
        setFromChar(x - 1, y - 2, pos, 3);
        setFromChar(x - 1, y - 1, pos, 4);
        setFromChar(x - 1, y, pos, 5);
        setFromChar(x, y - 2, pos, 6);
        setFromChar(x, y - 1, pos, 7);
        setFromChar(x, y, pos, 8);
    }

    /**
     * Each corner method places one character's bits in fixed cells, split between bottom rows at
     * the first columns and top rows at the last columns; arguments are (row, column).
     */
    public void setTopLeft(int i) {
        setFromChar(this.height - 1, 0, i, 1);
        setFromChar(this.height - 1, 1, i, 2);
        setFromChar(this.height - 1, 2, i, 3);
        setFromChar(0, this.width - 2, i, 4);
        setFromChar(0, this.width - 1, i, 5);
        setFromChar(1, this.width - 1, i, 6);
        setFromChar(2, this.width - 1, i, 7);
        setFromChar(3, this.width - 1, i, 8);
    }

    public void setTopRight(int i) {
        setFromChar(this.height - 3, 0, i, 1);
        setFromChar(this.height - 2, 0, i, 2);
        setFromChar(this.height - 1, 0, i, 3);
        setFromChar(0, this.width - 4, i, 4);
        setFromChar(0, this.width - 3, i, 5);
        setFromChar(0, this.width - 2, i, 6);
        setFromChar(0, this.width - 1, i, 7);
        setFromChar(1, this.width - 1, i, 8);
    }

    public void setBottomLeft(int i) {
        setFromChar(this.height - 3, 0, i, 1);
        setFromChar(this.height - 2, 0, i, 2);
        setFromChar(this.height - 1, 0, i, 3);
        setFromChar(0, this.width - 2, i, 4);
        setFromChar(0, this.width - 1, i, 5);
        setFromChar(1, this.width - 1, i, 6);
        setFromChar(2, this.width - 1, i, 7);
        setFromChar(3, this.width - 1, i, 8);
    }

    public void setBottomRight(int i) {
        setFromChar(this.height - 1, 0, i, 1);
        setFromChar(this.height - 1, this.width - 1, i, 2);
        setFromChar(0, this.width - 3, i, 3);
        setFromChar(0, this.width - 2, i, 4);
        setFromChar(0, this.width - 1, i, 5);
        setFromChar(1, this.width - 3, i, 6);
        setFromChar(1, this.width - 2, i, 7);
        setFromChar(1, this.width - 1, i, 8);
    }
}
