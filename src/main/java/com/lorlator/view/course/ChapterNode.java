package com.lorlator.view.course;

import com.lorlator.appl.Course;

/** A chapter of a course tree: the course (learning module) it stands for. */
public class ChapterNode {

    /**
     * The course the node stands for, kept as given, null included.
     */
    private final Course chapter;

    public ChapterNode(Course chapter) {
        this.chapter = chapter;
    }

    public Course getChapter() {
        return chapter;
    }
}
