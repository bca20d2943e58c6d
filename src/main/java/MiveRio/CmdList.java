/*
 * An ArrayList of argument strings whose append overloads turn ints and floats into text with
 * String.valueOf and return this, so calls can be chained.
 */
package MiveRio;

import java.util.ArrayList;

/**
 * ffmpeg 命令参数列表，可链式添加
 */
public class CmdList extends ArrayList<String> {

    public CmdList append(String s) {
        add(s);
        return this;
    }

    public CmdList append(int i) {
        add(String.valueOf(i));
        return this;
    }

    public CmdList append(float f) {
        add(String.valueOf(f));
        return this;
    }
}
