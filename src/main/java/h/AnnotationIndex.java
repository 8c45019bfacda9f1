/*
 * Immutable pair of a publication id and a reader document index with value semantics. Two
 * instances are equal when both ints match, and hashCode and toString are built from the same two
 * fields.
 */
package h;

public final class AnnotationIndex {
    public final int publicationId;
    public final int readerDocumentIndex;

    public AnnotationIndex(int publicationId, int readerDocumentIndex) {
        this.publicationId = publicationId;
        this.readerDocumentIndex = readerDocumentIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AnnotationIndex)) return false;

        AnnotationIndex that = (AnnotationIndex) o;

        if (publicationId != that.publicationId) return false;
        return readerDocumentIndex == that.readerDocumentIndex;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the int itself, so the result is 31*publicationId +
        // readerDocumentIndex; for example, (2, 5) gives 67.
        int result = Integer.hashCode(publicationId);
        result = 31 * result + Integer.hashCode(readerDocumentIndex);
        return result;
    }

    @Override
    public String toString() {
        return "AnnotationIndex(publicationId=" + publicationId + ", readerDocumentIndex=" + readerDocumentIndex + ')';
    }
}
