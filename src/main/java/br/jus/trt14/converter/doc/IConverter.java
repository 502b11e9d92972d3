/*
 * Interface for converting the file at one absolute path into a file at another, returning a
 * boolean.
 */
package br.jus.trt14.converter.doc;

public interface IConverter {
    boolean convert(String inputAbsolutPath, String outputAbsolutPath);
}
