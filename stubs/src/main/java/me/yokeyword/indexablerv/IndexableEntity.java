/*
 * indexablerv stand-in: an item of an indexed list. getFieldIndexBy is the text it is indexed by
 * (e.g. a city name); the layout hands back its pinyin through setFieldPinyinIndexBy.
 */
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
