/*
 * Holds one exported question as values set once by constructors: a Question with its nested Group
 * and Domain, plus the details of the pool entry. Every field is final, and the accessors only
 * return them. The domain name is reached by going from the question to its group, then
 * getDomain().getName().
 */
package com.lorlator.newreports.generators;

import java.sql.Timestamp;

/** A question of a question pool with the details the question pool export (R312) writes. */
final class QuestionDataHolder {

    /** The question itself. */
    static final class Question {
        final String code;
        final int type;
        /**
         * The only way to the domain; a Group holds nothing but its Domain.
         */
        final Group group;
        final float weight;
        final String text;

        /**
         * QuestionDataHolderMapper passes columns 1, 2, 4 and 5 here, with a group built from the
         * domain name in column 3.
         */
        Question(String code, int type, Group group, float weight, String text) {
            this.code = code;
            this.type = type;
            this.group = group;
            this.weight = weight;
            this.text = text;
        }
    }

    /** The pool group a question belongs to, within its domain. */
    static final class Group {
        private final Domain domain;

        Group(Domain domain) {
            this.domain = domain;
        }

        Domain getDomain() {
            return domain;
        }
    }

    /** The domain of a pool group. */
    static final class Domain {
        private final String name;

        Domain(String name) {
            this.name = name;
        }

        String getName() {
            return name;
        }
    }

    private final Question question;
    private final String name;
    private final String label;
    private final String keyword;
    private final String owner;
    private final int order;
    private final String author;
    private final Timestamp createdAt;
    private final String remark;

    /**
     * Takes the nine details in field order; QuestionDataHolderMapper fills them from columns 6 to
     * 13, in that order.
     */
    QuestionDataHolder(Question question, String name, String label, String keyword, String owner, int order,
            String author, Timestamp createdAt, String remark) {
        this.question = question;
        this.name = name;
        this.label = label;
        this.keyword = keyword;
        this.owner = owner;
        this.order = order;
        this.author = author;
        this.createdAt = createdAt;
        this.remark = remark;
    }

    Question question() {
        return question;
    }

    String name() {
        return name;
    }

    String label() {
        return label;
    }

    String keyword() {
        return keyword;
    }

    String owner() {
        return owner;
    }

    int order() {
        return order;
    }

    String author() {
        return author;
    }

    Timestamp createdAt() {
        return createdAt;
    }

    String remark() {
        return remark;
    }
}
