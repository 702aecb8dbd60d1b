/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.prisario.photoeditor.puzzle.select;

class PuzzleBodyController$1 {}
