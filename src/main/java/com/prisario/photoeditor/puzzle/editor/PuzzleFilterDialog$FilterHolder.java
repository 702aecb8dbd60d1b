package com.prisario.photoeditor.puzzle.editor;
