/*
 * Checks that Gson maps a reward book reply onto NewGetWordBookListObject, through data, then
 * wordBookList, then its first entry, and that WordBookList reads audioSize under the same JSON
 * name.
 */
package com.alsatia.model;

import com.alsatia.model.morebook.WordBookList;
import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A server reply read the way ResponseCallback reads it: Gson into the model, then its data. */
public class ModelParsingTest {

    @Test
    public void rewardBooksReplyFillsFieldsWhoseJsonNamesDiffer() {
        // One book nested under data.wordBookList; totalWords is a JSON number that must land in
        // an int getter.
        String reply = "{\"code\":200,\"data\":{\"wordBookList\":[{\"id\":\"b1\",\"wordBookName\":\"四级核心词\","
                + "\"totalWords\":2000,\"audioUrl\":\"https://res-audio.vocab-app.example/b1.mp3\",\"audioSize\":\"12M\"}]}}";
        NewGetWordBookListObject.WordBook book = new Gson().fromJson(reply, NewGetWordBookListObject.class)
                .getData().getWordBookList().get(0);
        assertEquals("四级核心词", book.getWordBookName());
        assertEquals(2000, book.getTotalWords());
        // Java fields AudioUrl / AudioSize, JSON names audioUrl / audioSize
        assertEquals("https://res-audio.vocab-app.example/b1.mp3", book.getAudioUrl());
        assertEquals("12M", book.getAudioSize());
        // the word book list's own entries carry it under the same name
        assertEquals("12M", new Gson().fromJson("{\"audioSize\":\"12M\"}", WordBookList.class).getAudioSize());
    }
}
