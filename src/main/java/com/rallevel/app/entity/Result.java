/*
 * Holds a list of movies, each reduced to its title, as returned by ApiService.getPlayingMovies.
 */
package com.rallevel.app.entity;

import java.util.List;

/**
 * 正在上映的电影列表
 */
public class Result {

    /**
     * Null when the reply has no subjects, so check it before iterating.
     */
    private List<Res> subjects;

    public List<Res> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<Res> subjects) {
        this.subjects = subjects;
    }

    /**
     * 一部电影
     */
    public static class Res {

        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
