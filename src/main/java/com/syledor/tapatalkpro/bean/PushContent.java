/*
 * Plain serializable holder of a post-like payload (dateline, author, content, title, pid, author
 * id, count) as public fields with no accessors.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

public class PushContent implements Serializable {
    public long dateline;
    public String author;
    public String content;
    public String title;
    public String pid;
    public String authorid;
    public int count;
}
